package com.lannono.sdk.internal

import io.reactivex.Single

/** Answers a requirement for an authenticator type: binds it, or responds to the request challenge of a transaction. */
internal interface ChallengeResponder {
    fun bindAuthenticator(authenticatorType: Int, requirementId: String): Single<String>

    fun respondToChallenge(
        authenticatorType: Int,
        requestChallenge: String,
        transactionId: String,
        requirementId: String
    ): Single<String>
}
