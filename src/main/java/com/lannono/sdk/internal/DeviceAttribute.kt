package com.lannono.sdk.internal

/**
 * One attribute of the device: its name, its current value, and how it hands that value to an
 * [AttributeCollector].
 */
abstract class DeviceAttribute : DataCollector() {
    abstract fun attributeName(): String

    abstract fun collect(collector: AttributeCollector)

    override fun getName(): String = attributeName()

    override fun collect(callback: CollectorCallback) = collect(AttributeCollector(callback::onResult))
}
