package com.lannono.sdk.internal

import android.location.Location
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationResult

/**
 * Hands each Huawei fused-location update's latest fix (null if the update had none) to [onLocation].
 */
class LocationUpdateCallback(private val onLocation: (Location?) -> Unit) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        onLocation(result.lastLocation)
    }
}
