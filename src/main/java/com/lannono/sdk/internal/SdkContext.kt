package com.lannono.sdk.internal

import io.reactivex.Single

/** What a requirement reaches of the SDK: the native library that holds the typed PIN and makes the requirement's answer. */
class SdkContext(@JvmField val crypto: NativeCryptoBridge) {

    /** Binds and answers a challenge with the PIN the library holds. */
    internal val responder: ChallengeResponder = object : ChallengeResponder {
        override fun bindAuthenticator(authenticatorType: Int, requirementId: String): Single<String> =
            Single.fromCallable { crypto.authBindRequestCreate(authenticatorType, requirementId, false) }

        override fun respondToChallenge(
            authenticatorType: Int,
            requestChallenge: String,
            transactionId: String,
            requirementId: String
        ): Single<String> =
            Single.fromCallable { crypto.authChallengeRespond(authenticatorType, transactionId, requirementId, requestChallenge) }
    }

    /** Processes the server's answer to the bind request of [requirementId]: true once the authenticator is bound. */
    fun resolve(authenticatorType: Int, response: String, requirementId: String): Single<Boolean> =
        Single.fromCallable { crypto.authBindResponseProcess(authenticatorType, response, requirementId) }

    /** A binding sets a new PIN: drops the digits the library still holds. */
    fun prepareBinding() {
        crypto.resetPin()
    }
}
