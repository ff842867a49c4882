package com.lannono.sdk.internal

import io.reactivex.Maybe
import io.reactivex.Single

/** The crypto library and the store (SDK instance) its values are kept under. */
class CryptoProvider(@JvmField val crypto: CryptoLibrary, @JvmField val storeId: Int) {
    /** The activation of this store's app instance. */
    val activationStore: ActivationStore
        get() = ActivationStore(crypto, storeId)
}

/** The activation of an app instance as the native library keeps it. */
class ActivationStore(private val crypto: CryptoLibrary, private val storeId: Int) {
    /** A stored activation state counts only for an instance whose initialization completed. */
    fun verify(state: String?): Boolean = state != null && crypto.isInitializationComplete(storeId)

    /** Reads the instance id again, so that a return to the foreground sees the one the library keeps now. */
    fun getRoles(): String? = crypto.loadInstanceId(storeId)
}

/** The native crypto library's storage calls: app-bound encryption and the stored ids. */
class CryptoLibrary(private val bridge: NativeCryptoBridge) {
    @Volatile
    private var loaded = false

    fun load(appVersion: String) {
        bridge.init(appVersion, "sdk")
        loaded = true
    }

    fun isLoaded(): Boolean = loaded

    fun encryptString(plain: String): Single<String> = Single.fromCallable { bridge.simpleProtectForApp(plain) }

    fun decryptString(encrypted: String): Single<String> = Single.fromCallable { bridge.simpleUnprotect(encrypted) }

    fun loadSubscriberId(storeId: Int): Maybe<String> = Maybe.fromCallable { bridge.getSubscriberId(storeId) }

    fun loadInstanceId(storeId: Int): String? = bridge.getInstanceId(storeId)

    fun isInitializationComplete(storeId: Int): Boolean = bridge.isInitializationComplete(storeId)

    /** A value the library keeps for the SDK's first instance. */
    fun read(key: String): String? = bridge.getValue(0, key)

    fun getOrganisationId(storeId: Int): String? = bridge.getOrganisationId(storeId)
}
