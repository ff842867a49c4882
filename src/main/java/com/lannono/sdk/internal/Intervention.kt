package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lannono.sdk.common.data.network.model.JsonModel

/** The INTERVENTION part of a transaction context and of an intervention requirement. */
class Intervention : JsonModel {
    /** The text the intervention screen shows. */
    @Expose
    @SerializedName("content")
    var content: String? = null

    /** The two answers it offers. */
    @Expose
    @SerializedName("options")
    var options: InterventionOptions? = null
}
