package com.lannono.sdk.internal

/**
 * One device signal for risk scoring: its name, its current value, and how it reports that value
 * to a collector.
 */
abstract class DeviceSignal : DataCollector() {
    abstract fun signalName(): String

    abstract fun collect(locations: SignalCollector)

    override fun getName(): String = signalName()

    override fun collect(callback: CollectorCallback) = collect(SignalCollector(callback::onResult))
}
