/*
 * Gathers one user-update request: the alias, a profile map of the user's current fields, the
 * device block, and three queued lists passed through unchanged. Every field is computed once when
 * the object is built, so it reflects the user and location at that moment; the Application is
 * @Transient and stays out of the JSON.
 */
package com.obvora.internal.data.network.dto.request.updateuser

import android.app.Application
import android.location.Location
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

/**
 * The queued changes of a user: attribute updates, actions (deliveries, clicks, impressions ...)
 * and screen-time records, with the user's current profile and the device.
 */
class PulsateUpdateDataBody(
    @Transient val application: Application,
    guid: String,
    fcmToken: String,
    user: PulsateUserDataDBO,
    location: Location,
    userUpdates: List<PulsateUserUpdateDBO>,
    userActions: List<PulsateUserActionBody>,
    screenRecords: List<PulsateScreenRecordDBO>
) {
    @Expose @SerializedName("alias")
    val alias: String = user.alias

    /**
     * Keys are the server's snake_case names; a user field that is null stays null in the map.
     */
    @Expose @SerializedName("user")
    val userProfile: Map<String, Any?> = mapOf(
        "first_name" to user.firstName,
        "last_name" to user.lastName,
        "email" to user.email,
        "phone" to user.phoneNumber,
        "age" to user.age,
        "gender" to user.gender,
        "privacy" to user.privacy
    )

    /**
     * Same device block as a session start, built from guid, fcmToken and location.
     */
    @Expose @SerializedName("device")
    val device: PulsateDeviceBody = PulsateDeviceBody(guid, fcmToken, location)

    @Expose @SerializedName("user_updates")
    val userUpdates: List<PulsateUserUpdateDBO> = userUpdates

    @Expose @SerializedName("user_actions")
    val userActions: List<PulsateUserActionBody> = userActions

    @Expose @SerializedName("screen_records")
    val screenRecords: List<PulsateScreenRecordDBO> = screenRecords
}
