package com.obvora.internal.features.debug

import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.features.location.PulsateLocationManagerPrivate

/** What the debug screens show of the location managers' current state. */
class PulsateDebugDataManager internal constructor(
    private val mPulsateLocationManager: PulsateLocationManagerPrivate
) {
    /** The geofences registered with Play services (the nearest ones). */
    fun getActiveGeofences(): List<PulsateGeofence> = mPulsateLocationManager.getActiveGeofences().orEmpty()

    fun getAllGeofences(): List<PulsateGeofence> = mPulsateLocationManager.getAllGeofences().orEmpty()

    fun getAllBeacons(): List<PulsateBeacon> = mPulsateLocationManager.getAllBeacons()
}
