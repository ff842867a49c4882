package com.lannono.sdk.internal

import io.reactivex.Completable

/**
 * The SDK's way into the native crypto library for one SDK instance: starts the library, and (through [cancel]) keeps
 * the service configuration, makes the app registration and runs the key exchange.
 */
class CoreBridge(private val bridge: NativeCryptoBridge, instanceIndex: Int) {
    /** The library's calls. */
    @JvmField
    val cancel = NativeCore(bridge)

    /** The SDK instance the library's values are kept under. */
    @JvmField
    val getAuthenticatorId: Int = instanceIndex

    /** Starts the library with the app's files folder and the device's id. */
    fun cancel(filesPath: String, deviceId: String): Completable = Completable.fromAction {
        if (!bridge.init(filesPath, deviceId).cancel) {
            throw IllegalStateException("The crypto library did not start")
        }
    }
}
