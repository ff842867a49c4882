package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.TransactionResult
import io.reactivex.Completable
import io.reactivex.Single

/** The actions a transaction requires of this device's subscriber, from the gateway. */
internal class RequirementRepository(private val api: TransactionApi, private val tokens: AuthenticationTokenProvider) {
    fun fetch(transactionId: String): Single<TransactionResult> =
        Single.defer { api.fetchActions(ServiceLocator.createCryptoEngine().getSubscriberId(0), transactionId) }
            .map { it.response }

    fun complete(transactionId: String): Completable = fetch(transactionId).ignoreElement()
}
