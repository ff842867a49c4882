/*
 * Fetches the service configuration text for a client id and package from the gateway's init call.
 * The reply first goes through inspectResponse and then has its configuration taken out.
 * toInitError turns any error along the way into the SDK's error type.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import io.reactivex.Single
import java.io.IOException

/** Fetches a client id's service configuration; a network failure is a NETWORK_ERROR, anything else an INITIALIZATION_ERROR. */
class InitService(private val api: InitApi, tokenProvider: AuthenticationTokenProvider) : BaseRemoteRepository(tokenProvider) {
    fun getAuthenticatorId(clientId: String, packageName: String): Single<String> {
        val builder = ApiRequest.Builder<InitBody>()
        builder.body = InitBody(clientId, packageName)
        // A reply with no response or no configuration becomes an IllegalStateException, which the
        // last step reports as INITIALIZATION_ERROR.
        return api.getConfiguration(builder.build())
            .flatMap { inspectResponse(it) }
            .map { it.response?.configuration ?: throw IllegalStateException("No configuration in the reply") }
            .onErrorResumeNext { Single.error(toInitError(it)) }
    }

    companion object {
        /**
         * An existing CallsignInternalException passes through unchanged, so it is not wrapped
         * twice. Any IOException, such as a socket timeout, maps to NETWORK_ERROR.
         */
        @JvmStatic
        fun toInitError(error: Throwable): Throwable = when (error) {
            is CallsignInternalException -> error
            is IOException -> CallsignInternalException.from(CallsignError.NETWORK_ERROR, error).getAuthenticatorId()
            else -> CallsignInternalException.from(CallsignError.INITIALIZATION_ERROR, error).getAuthenticatorId()
        }
    }
}
