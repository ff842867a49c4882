package com.obvora.internal.data.model.session

import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence

/** The location data the server has for the device's area. */
data class PulsateGetData(
    val geofences: List<PulsateGeofence>,
    val beacons: List<PulsateBeacon>
)
