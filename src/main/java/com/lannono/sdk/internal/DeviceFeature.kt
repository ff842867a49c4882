package com.lannono.sdk.internal

import java.util.concurrent.Callable

/**
 * One hardware feature of the device, reported under [key] or written into [DeviceFeatures].
 */
abstract class DeviceFeature : Callable<Any> {
    abstract fun key(): String

    abstract fun applyTo(features: DeviceFeatures)
}
