/*
 * Keeps the most accurate location passed to update, where a smaller accuracy value counts as
 * better, and reports whether that location has reached a threshold read from the request config's
 * priority.
 */
package com.lannono.sdk.internal

import android.location.Location

internal class BestLocationTracker(
    private val accuracyThreshold: LocationCollector.LocationRequestConfig
) {
    private val logger: SdkLogger = SdkServices.getInstance().logger
    var bestLocation: Location? = null

    fun update(location: Location) {
        if (bestLocation == null) {
            bestLocation = location
        } else {
            // Only a strictly smaller value replaces the stored one, so on a tie the earlier
            // location stays.
            if (location.accuracy < bestLocation!!.accuracy) {
                bestLocation = location
            }
        }
        // Diagnostic values; the results are not used.
        HWLocation.getSimpleName()
        bestLocation!!.accuracy
        bestLocation.toString()
    }

    fun hasAccurateLocation(): Boolean =
        if (bestLocation != null) {
            bestLocation!!.accuracy <= accuracyThreshold.getPriority()
        } else {
            false
        }
}
