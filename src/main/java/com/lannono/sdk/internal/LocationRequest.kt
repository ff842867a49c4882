/*
 * Turns Play services location updates into a plain callback that receives only the last location
 * of each result, which may be null.
 */
package com.lannono.sdk.internal

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

internal class LocationRequest(private val callback: (Location?) -> Unit) : LocationCallback() {

    override fun onLocationResult(result: LocationResult) {
        callback(result.lastLocation)
    }
}
