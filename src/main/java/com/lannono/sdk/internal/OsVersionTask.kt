package com.lannono.sdk.internal

import android.os.Build

/**
 * A [Collector] implementation that collects the Android OS version information.
 *
 * @param locationBuilder The [LocationBuilder] instance.
 */
internal class OsVersionTask(
    private val locationBuilder: LocationBuilder,
) : DataCollector() {

    /**
     * Returns the Android OS version, "Android " followed by the release, passed through [persistFeatureFlags].
     */
    override fun call(): Any {
        // With a release of "13" this passes "Android 13" to persistFeatureFlags.
        return SignalValues.ofString("Android " + Build.VERSION.RELEASE)
    }

    /**
     * Passes the Android OS version, prepared as in [call], to the given callback.
     */
    override fun collect(features: CollectorCallback) {
        // Delivers the same value as call, but through the callback instead of a return.
        features.onResult(
            SignalValues.ofString(
                "Android " + Build.VERSION.RELEASE
            )
        )
    }

    /**
     * Key under which this collector's result is reported.
     */
    override fun getName(): String {
        return "os"
    }
}
