/*
 * Gson request body opening a session: it sends the alias, whether in-apps are enabled and a
 * nested device block built from guid, token and location.
 */
package com.obvora.internal.data.network.dto.request.session

import android.app.Application
import android.location.Location
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.network.dto.request.updateuser.PulsateDeviceBody

/** Starts a session of alias on this device (guid), with the device's token and position. */
class PulsateStartSessionBody(
    @Transient val application: Application,
    inAppEnabled: Boolean,
    guid: String,
    alias: String,
    fcmToken: String,
    location: Location
) {
    @Expose @SerializedName("alias")
    val alias: String = alias

    @Expose @SerializedName("in_app_enabled")
    val inAppEnabled: Boolean = inAppEnabled

    /**
     * PulsateDeviceBody handles the location, including the "null" provider case.
     */
    @Expose @SerializedName("device")
    val device: PulsateDeviceBody = PulsateDeviceBody(guid, fcmToken, location)
}
