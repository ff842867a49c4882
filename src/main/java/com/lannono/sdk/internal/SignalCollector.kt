package com.lannono.sdk.internal

/**
 * Receives the values device signals report.
 */
fun interface SignalCollector {
    fun report(value: Any)
}
