package com.obvora.internal.data.network.dto.request.updateuser

import android.location.Location
import android.os.Build
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.util.PulsateDeviceUtils

/**
 * The device part of session and update requests. A location of the "null" provider (none known)
 * is sent as JSON nulls, which PulsateJsonNullableAdapter writes out.
 */
data class PulsateDeviceBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("push_token")
    val pushToken: String,
    @Expose @SerializedName("latitude")
    val latitude: Double?,
    @Expose @SerializedName("longitude")
    val longitude: Double?,
    @Expose @SerializedName("platform")
    val platform: String = "android",
    @Expose @SerializedName("os_version")
    val osVersion: String = Build.VERSION.RELEASE ?: "",
    @Expose @SerializedName("device_model")
    val deviceModel: String = Build.MODEL ?: "",
    @Expose @SerializedName("app_version")
    val appVersion: String = PulsateDeviceUtils.getAppVersion()
) {
    constructor(guid: String, pushToken: String, location: Location) : this(
        guid,
        pushToken,
        location.takeUnless { it.provider == "null" }?.latitude,
        location.takeUnless { it.provider == "null" }?.longitude
    )
}
