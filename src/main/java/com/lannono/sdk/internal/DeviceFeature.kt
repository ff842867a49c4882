package com.lannono.sdk.internal

/**
 * One hardware feature of the device, reported under [key] or written into [DeviceFeatures].
 */
abstract class DeviceFeature : DataCollector() {
    abstract fun key(): String

    abstract fun applyTo(features: DeviceFeatures)

    override fun getName(): String = key()

    override fun collect(callback: CollectorCallback) = applyTo(DeviceFeatures(callback::onResult))
}
