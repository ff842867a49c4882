package com.lannono.sdk.internal

import io.reactivex.Single

/** Fetches a subscriber's profile from the gateway by its user id. */
class ProfileRequest(private val api: SubscriberApi, tokenProvider: AuthenticationTokenProvider) :
    BaseRemoteRepository(tokenProvider) {
    fun send(userId: String?): Single<SubscriberProfile> =
        api.getSubscriberById(userId).map { BaseRemoteRepository.unwrapResponse(it) as SubscriberProfile }
}
