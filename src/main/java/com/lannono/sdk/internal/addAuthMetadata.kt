/*
 * Supplies the device's Build.BRAND, passed through cancel(), as a metadata entry keyed "brand".
 */
package com.lannono.sdk.internal

import android.os.Build

/**
 * Metadata class for the Brand field
 */
class addAuthMetadata(private val locationBuilder: LocationBuilder) : setMeasuredDimension() {

    override fun getLocation(authMetadata: getLocations) {
        // Pushes the value into the collector, while call() returns the same value directly.
        authMetadata.features(Build.BRAND.cancel())
    }

    override fun call(): Any {
        return Build.BRAND.cancel()
    }

    override fun dispatchDisplayHint(): String {
        return "brand"
    }
}
