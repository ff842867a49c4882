package com.obvora.internal.data.network.dto.response.location

import com.obvora.internal.data.model.location.PulsateGeofence

/** A circular geofence as sent (see PulsateGeofenceDeserializer for the accepted shapes). */
data class PulsateGeofenceDTO(
    val guid: String,
    val name: String,
    val tag: String,
    val radius: Float,
    val lat: Double,
    val lng: Double
) {
    fun asDomainModel() = PulsateGeofence(guid, name, tag, radius, lat, lng, 0.0)
}
