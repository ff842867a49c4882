/*
 * Adapts the HMS LocationCallback so that each location result's last location goes to the given
 * function.
 */
package com.lannono.sdk.internal

import android.location.Location
import com.huawei.hms.location.LocationCallback

class ConfigurationBuilder(
    private val onLocation: (Location) -> Unit
) : LocationCallback() {
    override fun onLocationResult(result: com.huawei.hms.location.LocationResult) {
        onLocation(result.lastLocation)
    }
}
