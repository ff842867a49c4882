package com.lannono.sdk.internal

/**
 * Receives the hardware features the device reports.
 */
fun interface DeviceFeatures {
    fun setHardware(hardware: String)
}
