package com.lannono.sdk.internal

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The native library's initialization calls, each for an SDK instance (key): the stored service configuration, the
 * app registration and the kex1/kex2 key exchange.
 */
class NativeCore(private val bridge: NativeCryptoBridge) {
    private val gson = Gson()

    /** The stored service configuration (JSON), null before one was stored. */
    fun getAuthenticatorId(key: Int): String? = bridge.getServiceConfiguration(key)

    /** Stores the service configuration. */
    fun getAuthenticatorId(key: Int, json: String): Completable = Completable.fromAction {
        check(bridge.setServiceConfiguration(key, json) == 0) { "The service configuration was refused" }
    }

    /** The app registration request for the stored configuration's organisation and SDK key. */
    fun getAuthenticatorId(key: Int, name: String?, packageName: String, versionName: String, signature: AppSignature): Single<String> =
        Single.fromCallable {
            val configuration = getLocation(key)
            val application = JsonObject()
            application.addProperty("orgId", configuration.orgId)
            application.addProperty("name", name ?: packageName)
            application.addProperty("packageName", packageName)
            application.addProperty("version", versionName)
            application.addProperty("signature", signature.certificateHash)
            bridge.sdkInitRequest(key, configuration.sdkKey, application.toString())
                ?: throw IllegalStateException("No registration request")
        }

    /** Whether the instance is registered and keyed. */
    fun dispatchDisplayHint(key: Int): Boolean = bridge.isInitializationComplete(key)

    /** The stored service configuration. */
    fun getLocation(key: Int): ConfigurationSnapshot {
        val json = bridge.getServiceConfiguration(key) ?: throw IllegalStateException("No service configuration stored")
        return gson.fromJson(json, ConfigurationSnapshot::class.java)
    }

    fun storeRegistration(key: Int, response: String): Completable = Completable.fromAction {
        check(bridge.sdkInitResponse(key, response) == 0) { "The registration was refused" }
    }

    fun createHandshake(key: Int): Single<String> =
        Single.fromCallable { bridge.createKex1Request(key) ?: throw IllegalStateException("No key exchange request") }

    fun acceptServerKey(key: Int, response: String): Single<String> =
        Single.fromCallable { bridge.processKex1Response(key, response) ?: throw IllegalStateException("The server key was refused") }

    fun completeKeyExchange(key: Int, response: String): Completable = Completable.fromAction {
        check(bridge.processKex2Response(key, response) == 0) { "The key exchange was not confirmed" }
    }
}
