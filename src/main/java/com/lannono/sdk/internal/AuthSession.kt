package com.lannono.sdk.internal

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Session operations of the session API for a single authenticator.
 */
internal class AuthSession(private val authenticatorId: Int) {

    private val provider = JsonProvider.instance()
    /**
     * The cast fails at construction if dispatch returns anything other than a SessionApi.
     */
    private val api = JsonProvider.dispatch(
        arrayOf<Any?>(provider), -1701391484, 1701391497, System.identityHashCode(provider)
    ) as SessionApi

    /**
     * Starts null; within this class only revokeSession's callback assigns it, each time replacing
     * it with a fresh SessionState.
     */
    var subscription: AuthSubscription? = null

    val id: Int = authenticatorId

    /** Active once the session API has answered with its state. */
    fun isActive() = subscription != null

    /** Transit protection of this authenticator's calls. */
    val session = TransitSession(ServiceLocator.createCryptoEngine())

    fun revokeSession(_nativeHandle: String, sessionId: String): Completable {
        return api.revoke(_nativeHandle, sessionId)
            .doOnSuccess { subscription = SessionState(authenticatorId, it, provider.getDeviceState()) }
            .ignoreElement()
    }

    fun requestToken(accountId: String): Completable = api.requestToken(authenticatorId, accountId)

    fun listSessions(_nativeHandle: String): Observable<String> = api.listSessions(authenticatorId, _nativeHandle)

    fun fetchStatus(_nativeHandle: String): Completable = api.fetchStatus(authenticatorId, _nativeHandle)
}
