package com.lannono.sdk.internal

import io.reactivex.Maybe
import io.reactivex.Single

/** The crypto library and the store (SDK instance) its values are kept under. */
class CryptoProvider(@JvmField val crypto: CryptoLibrary, @JvmField val storeId: Int)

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

    fun getOrganisationId(storeId: Int): String? = bridge.getOrganisationId(storeId)
}
