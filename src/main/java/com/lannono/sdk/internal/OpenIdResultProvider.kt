/*
 * Builds an OpenID result from three backend steps run in order on an injected dispatcher: fetch a
 * transaction id, load the first pending request's result, then submit the OpenID request with
 * that id. Each step looks up the subscriber id again and fails with a REQUEST_ERROR SdkException
 * when it is null or blank.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.domain.model.openid.OpenIdRequestDetails
import com.lannono.sdk.authentication.domain.model.openid.OpenIdResult
import com.lannono.sdk.common.data.network.model.TransactionResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

/**
 * JvmOverloads lets Java callers omit the dispatcher, which then defaults to Dispatchers.IO.
 */
internal class OpenIdResultProvider @JvmOverloads constructor(
    private val transactionService: TransactionService,
    private val pendingRequestApi: PendingRequestService,
    private val subscriberIdProvider: SubscriberIdProvider,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    suspend fun fetchOpenIdResult(
        details: OpenIdRequestDetails
    ): OpenIdResult {
        // The three calls run one after another on the dispatcher, and an SdkException from any of
        // them reaches the caller with no partial result.
        return withContext(dispatcher) {
            val requestId = fetchTransactionId(details)
            val result = fetchTransactionResult()
            // Needs the id from the first step, so it must stay after fetchTransactionId.
            val transactionId = submitOpenIdRequest(details, requestId)
            OpenIdResult(
                sessionCookie = requestId,
                authorizationCode = transactionId,
                transactionResult = result
            )
        }
    }

    private suspend fun submitOpenIdRequest(
        details: OpenIdRequestDetails,
        requestId: String
    ): String {
        val subscriberId = fetchSubscriberId()
        return transactionService.submitOpenId(details, subscriberId, requestId)
    }


    private suspend fun fetchTransactionId(
        details: OpenIdRequestDetails
    ): String {
        val subscriberId = fetchSubscriberId()
        return transactionService.fetchTransactionId(details, subscriberId)
    }

    private suspend fun fetchTransactionResult(): TransactionResult {
        val pendingRequests = pendingRequestApi.getPendingRequests(fetchSubscriberId()).await()
        // Only the first pending request is read, and an empty list is treated as an error rather
        // than as an empty result.
        return if (pendingRequests.none()) {
            throw SdkException.Builder(CallsignError.REQUEST_ERROR)
                .apply { description = "No pending requests found." }
                .build()
        } else {
            pendingRequestApi.getPendingRequest(pendingRequests.first().id)
                .await()
        }
    }

    private suspend fun fetchSubscriberId(): String {
        return with(subscriberIdProvider.getSubscriberId().await()) {
            if (isNullOrBlank())
                throw SdkException.Builder(CallsignError.REQUEST_ERROR)
                    .apply { description = "Invalid Subscriber Id." }
                    .build()
            else this
        }
    }

    companion object
}
