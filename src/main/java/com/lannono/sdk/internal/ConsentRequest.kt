package com.lannono.sdk.internal

import io.reactivex.Single

/** Asks the gateway's compliance service for the consent value of the given names. */
class ConsentRequest(private val api: ComplianceApi, tokenProvider: AuthenticationTokenProvider) :
    BaseRemoteRepository(tokenProvider) {
    fun send(names: String): Single<String> = api.fetchValue(names)
}
