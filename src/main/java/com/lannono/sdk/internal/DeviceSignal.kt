package com.lannono.sdk.internal

import java.util.concurrent.Callable

/**
 * One device signal for risk scoring: its name, its current value, and how it reports that value
 * to a collector.
 */
abstract class DeviceSignal : Callable<Any> {
    abstract fun signalName(): String

    abstract fun collect(locations: SignalCollector)
}
