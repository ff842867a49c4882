package com.lannono.sdk.internal

import io.reactivex.Completable

/** Registers the app's push token with the gateway for this app instance. */
class PushTokenRegistry(private val apiFactory: ApiFactory, private val repository: PushTokenRepository) {
    /** Fails when the gateway client is not set up (the SDK is not initialized for a configuration). */
    fun prepare(): Completable = Completable.fromAction { apiFactory.getAuthenticatorId.getLocation() }

    fun updateToken(pushToken: String): Completable = repository.registerPushToken(pushToken)
}
