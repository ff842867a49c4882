package com.lannono.sdk.internal

import android.content.pm.PackageManager
import io.reactivex.Completable
import io.reactivex.Single

/** This device's registration with the gateway as the native library keeps it: its instance and push token. */
class DeviceRegistrar(private val bridge: NativeCryptoBridge) {
    /** Checks that the library knows this app instance. */
    fun dispatchDisplayHint(): Completable = Completable.fromAction {
        checkNotNull(bridge.getInstanceId(0)) { "No app instance" }
    }

    /** Whether the instance's push token still has to be sent. */
    fun setX(instanceIndex: Int): Single<Boolean> = Single.fromCallable { bridge.shouldSendPushNotificationToken(instanceIndex) != 0 }

    /** The push token to send. */
    fun cancel(instanceIndex: Int): Single<String> =
        Single.fromCallable { bridge.getPushNotificationToken2(instanceIndex) ?: throw IllegalStateException("No push token") }

    /** Marks the push token as sent. */
    fun getDrawableState(instanceIndex: Int): Completable = Completable.fromAction {
        check(bridge.confirmPushNotificationToken(instanceIndex) == 0) { "No push token" }
    }

    /** Forgets the registration, so the next initialization registers again. */
    fun getRoles() {
        bridge.clearStoredData()
    }

    companion object {
        @JvmStatic
        fun getAppSignature(packageName: String, packageManager: PackageManager): AppSignature =
            AppSignature(PackageCertificateHashSource(packageName, packageManager).certificateHash)
    }
}
