/*
 * Callback contract for receiving location lists and cancellation.
 */
package com.lannono.sdk.internal

interface LocationCallbacks {

    fun onLocations(locations: List<LocationEntry>)
    fun onLocationUpdate(locations: List<LocationEntry>)
    fun onCancel()
}
