package com.lannono.sdk.internal

import android.content.Context
import android.location.Location

/**
 * Describes a fetched fix for the report: a fix from a tracking fetch carries the policy
 * "TRACKING", any other "NATIVE"; the fetch type is its label. No fix gives null.
 */
object LocationInfoFactory {
    fun createMockMode(location: Location?, type: String, isTracking: Boolean, context: Context, isMock: Boolean): MockMode? =
        location?.let {
            MockModeFactory.createMockMode(it, if (isTracking) "TRACKING" else "NATIVE", type, isMock, context, isMock, 0)
        }
}
