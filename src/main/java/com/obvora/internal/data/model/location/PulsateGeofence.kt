package com.obvora.internal.data.model.location

import android.location.Location
import com.google.android.gms.location.Geofence

/**
 * A circular geofence; distance is metres from the device's last location (0 until measured).
 */
data class PulsateGeofence(
    override val id: String,
    override val name: String,
    val tag: String,
    val radius: Float,
    val lat: Double,
    val lng: Double,
    var distance: Double
) : PulsateFence(id, name) {

    /** The Play-services geofence for enter and exit of this circle, never expiring; its request id is "id.name". */
    fun toGeofence(): Geofence = Geofence.Builder()
        .setRequestId("$id.$name")
        .setCircularRegion(lat, lng, radius)
        .setExpirationDuration(Geofence.NEVER_EXPIRE)
        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
        .build()

    companion object {
        /** Play services lets an app register at most 100 geofences. */
        const val MAX_GEOFENCES = 100

        /**
         * The geofences nearest to location, nearest first, at most MAX_GEOFENCES; without a
         * location the first MAX_GEOFENCES as given.
         */
        @JvmStatic
        fun getNearestPulsateGeofenceList(location: Location?, geofences: List<PulsateGeofence>): List<PulsateGeofence> {
            if (location == null) return geofences.take(MAX_GEOFENCES)
            val result = FloatArray(1)
            geofences.forEach {
                Location.distanceBetween(location.latitude, location.longitude, it.lat, it.lng, result)
                it.distance = result[0].toDouble()
            }
            return geofences.sortedBy { it.distance }.take(MAX_GEOFENCES)
        }
    }
}
