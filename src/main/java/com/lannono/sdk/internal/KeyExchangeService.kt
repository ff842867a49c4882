/*
 * Each call wraps the native library's request string in a gateway request, sends it through the
 * API and passes the reply through inspectResponse. It then keeps one field of the response: the
 * registration for registerApp, and the kex value for both key exchange steps. A missing field
 * throws IllegalStateException, and InitService.toInitError turns any failure, that one included,
 * into an init error.
 */
package com.lannono.sdk.internal

import io.reactivex.Single

/** Sends the native library's registration and key exchange requests to the gateway and returns its answers. */
class KeyExchangeService(private val api: KeyExchangeApi, tokenProvider: AuthenticationTokenProvider) : BaseRemoteRepository(tokenProvider) {
    fun registerApp(request: String): Single<String> =
        api.registerApp(wrap(request)).flatMap { inspectResponse(it) }.map { it.response?.registration ?: throw IllegalStateException("No registration") }
            .onErrorResumeNext { Single.error(InitService.toInitError(it)) }

    fun requestServerKey(request: String): Single<String> =
        api.kex1(wrap(request)).flatMap { inspectResponse(it) }.map { it.response?.kex ?: throw IllegalStateException("No server key") }
            .onErrorResumeNext { Single.error(InitService.toInitError(it)) }

    fun confirmKey(request: String): Single<String> =
        api.kex2(wrap(request)).flatMap { inspectResponse(it) }.map { it.response?.kex ?: throw IllegalStateException("No confirmation") }
            .onErrorResumeNext { Single.error(InitService.toInitError(it)) }

    /**
     * Only the body is set; every other builder field keeps its default.
     */
    private fun wrap(request: String): ApiRequest<String> {
        val builder = ApiRequest.Builder<String>()
        builder.body = request
        return builder.build()
    }
}
