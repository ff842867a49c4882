package com.lannono.sdk.internal

import java.util.concurrent.Callable

/**
 * One attribute of the device: its name, its current value, and how it hands that value to an
 * [AttributeCollector].
 */
abstract class DeviceAttribute : Callable<Any> {
    abstract fun attributeName(): String

    abstract fun collect(collector: AttributeCollector)
}
