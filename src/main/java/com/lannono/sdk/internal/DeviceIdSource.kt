package com.lannono.sdk.internal

/** The id of this app instance, as the native library keeps it. */
class DeviceIdSource(private val bridge: NativeCryptoBridge) {
    fun getLocation(): String = bridge.getInstanceId(0) ?: throw IllegalStateException("No app instance id")
}
