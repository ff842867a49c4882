package com.lannono.sdk.internal

/**
 * Receives the values device attributes report.
 */
fun interface AttributeCollector {
    fun add(value: Any)
}
