package com.lannono.sdk.internal

/**
 * Tells whether the device is in a phone call.
 */
interface CallStateChecker {
    fun isInCall(): Any
}
