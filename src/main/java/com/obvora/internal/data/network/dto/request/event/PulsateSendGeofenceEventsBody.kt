/*
 * Gson request body reporting one geofence transition for this device and alias: the geofence's
 * server guid, the event code and the triggering coordinates, always present because both are
 * non-null Doubles.
 */
package com.obvora.internal.data.network.dto.request.event

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

/** A geofence transition (1 enter, 2 exit) with where it was triggered. */
data class PulsateSendGeofenceEventsBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String,
    @Expose @SerializedName("geofence_guid")
    val geofenceGuid: String,
    @Expose @SerializedName("event")
    val event: Int,
    @Expose @SerializedName("latitude")
    val triggeringLat: Double,
    @Expose @SerializedName("longitude")
    val triggeringLng: Double
) {
    /**
     * Alias comes from the stored user record; the other arguments pass through in order.
     */
    constructor(guid: String, user: PulsateUserDataDBO, geofenceGuid: String, event: Int, triggeringLat: Double, triggeringLng: Double) : this(guid, user.alias, geofenceGuid, event, triggeringLat, triggeringLng)
}
