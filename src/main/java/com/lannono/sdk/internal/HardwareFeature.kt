/*
 * Supplies Build.HARDWARE under the key "hardware", both as the value returned by call() and by
 * writing it into a DeviceFeatures through setHardware.
 */
package com.lannono.sdk.internal

import android.os.Build

class HardwareFeature(private val locationBuilder: LocationBuilder) : DeviceFeature() {

    override final fun call(): Any = Build.HARDWARE

    override final fun key(): String = "hardware"

    override final fun applyTo(features: DeviceFeatures) {
        val hardware: String = Build.HARDWARE
        features.setHardware(hardware)
    }
}
