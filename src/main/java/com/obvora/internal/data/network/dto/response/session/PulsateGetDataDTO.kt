/*
 * Holds the geofences and beacons the server sends. Each geofence is converted through
 * PulsateGeofenceDTO, while beacons are parsed straight into domain PulsateBeacon objects.
 */
package com.obvora.internal.data.network.dto.response.session

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.session.PulsateGetData
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO

data class PulsateGetDataDTO(
    @Expose @SerializedName("geofences") val geofences: List<PulsateGeofenceDTO>? = null,
    @Expose @SerializedName("beacons") val beacons: List<PulsateBeacon>? = null
) {
    /**
     * Either list may be absent and then becomes empty, so callers always get two non-null lists.
     */
    fun asDomainModel() = PulsateGetData(geofences.orEmpty().map { it.asDomainModel() }, beacons.orEmpty())
}
