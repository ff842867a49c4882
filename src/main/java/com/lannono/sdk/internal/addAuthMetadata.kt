/*
 * Reports Build.BRAND as a string signal named "brand", both pushed to a collector and returned
 * from call.
 */
package com.lannono.sdk.internal

import android.os.Build

/**
 * Metadata class for the Brand field
 */
class addAuthMetadata(private val locationBuilder: LocationBuilder) : DeviceSignal() {

    override fun collect(authMetadata: SignalCollector) {
        authMetadata.report(SignalValues.ofString(Build.BRAND))
    }

    override fun call(): Any {
        return SignalValues.ofString(Build.BRAND)
    }

    override fun signalName(): String {
        return "brand"
    }
}
