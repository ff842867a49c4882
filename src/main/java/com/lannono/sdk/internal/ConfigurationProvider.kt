package com.lannono.sdk.internal

/**
 * Tells whether the SDK's service configuration has been set up (stored and keyed) on this device.
 */
fun interface ConfigurationProvider {
    fun isInitialized(): Boolean
}
