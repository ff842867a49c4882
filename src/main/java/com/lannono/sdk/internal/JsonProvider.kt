package com.lannono.sdk.internal

/**
 * Process-wide holder of the device state the collectors share.
 */
class JsonProvider private constructor() {
    private val deviceState = DeviceState()

    fun getDeviceState(): DeviceState = deviceState

    companion object {
        private val INSTANCE = JsonProvider()

        @JvmStatic
        fun instance(): JsonProvider = INSTANCE
    }
}
