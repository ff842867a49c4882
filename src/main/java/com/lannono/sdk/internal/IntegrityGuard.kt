package com.lannono.sdk.internal

/** Guards the SDK's keyed state: active once an initialization registered the app. */
class IntegrityGuard(private val bridge: NativeCryptoBridge, private val instanceIndex: Int) {
    @Volatile
    var active: Boolean = false
        private set

    /** Checks that the instance's keys are there. */
    fun getLocation() {
        if (!bridge.isInitializationComplete(instanceIndex)) throw SecurityException("The SDK instance is not keyed")
    }

    fun activate() {
        getLocation()
        active = true
    }
}
