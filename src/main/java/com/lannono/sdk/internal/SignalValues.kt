package com.lannono.sdk.internal

/**
 * Wraps raw device values into the form signals report; a missing string becomes an empty one.
 */
object SignalValues {
    @JvmStatic
    fun ofString(value: String?): Any = value ?: ""
}
