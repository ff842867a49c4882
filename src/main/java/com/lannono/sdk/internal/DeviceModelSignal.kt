/*
 * Reports the device's Build.MODEL string under the signal name "model", both as the return value
 * of call and through a collector.
 */
package com.lannono.sdk.internal

import android.os.Build

/**
 * Reports the model name of the device.
 */
class DeviceModelSignal(private val breadcrumb: LocationBuilder) : DeviceSignal() {
    override fun call(): Any {
        return SignalValues.ofString(Build.MODEL);
    }

    override fun signalName(): String {
        return  "model";
    }

    override fun collect(locations: SignalCollector) {
            locations.report(SignalValues.ofString(Build.MODEL));
    }
}
