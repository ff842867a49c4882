package com.lannono.sdk.internal

import com.lannono.sdk.authentication.domain.model.openid.OpenIdRequestDetails

/** The OpenID authorize step for a subscriber: the transaction is started, then submitted with the id it was given. */
internal interface TransactionService {
    /** Starts the transaction; its id is the one [submitOpenId] sends back. */
    suspend fun fetchTransactionId(details: OpenIdRequestDetails, subscriberId: String): String

    /** Submits the started transaction and gives the id of its outcome. */
    suspend fun submitOpenId(details: OpenIdRequestDetails, subscriberId: String, requestId: String): String
}
