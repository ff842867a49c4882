package com.obvora.internal.data.network.dto.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Logs the alias out of this device. */
data class PulsateLogoutBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String
)
