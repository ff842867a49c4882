package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lannono.sdk.common.data.network.model.JsonModel

/** The "other" part of a requirement: details the policy engine sends for no specific handler. */
class OtherInfo : JsonModel {
    /** How often a WAIT requirement's screen polls, in milliseconds; absent for other requirements. */
    @Expose
    @SerializedName("pollingInterval")
    var pollingInterval: Long? = null
}
