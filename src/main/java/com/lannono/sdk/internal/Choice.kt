package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lannono.sdk.common.data.network.model.JsonModel

/** One choice of a selection requirement. */
data class Choice(
    @field:Expose @field:SerializedName("id") val id: String?,
    @field:Expose @field:SerializedName("displayName") val displayName: String?
) : JsonModel
