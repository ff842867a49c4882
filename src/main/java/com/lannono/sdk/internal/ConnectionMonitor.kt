package com.lannono.sdk.internal

/** Whether the core's connection to the gateway is in use. */
class ConnectionMonitor {
    @Volatile
    var connected: Boolean = false
        private set

    fun setActive(active: Boolean) {
        connected = active
    }
}
