package com.lannono.sdk.internal

import android.util.Base64
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.domain.model.openid.OpenIdRequestDetails
import com.lannono.sdk.authentication.domain.model.transactioncontext.context.TransactionContext
import java.net.HttpCookie
import io.reactivex.Single
import kotlinx.coroutines.rx2.await

internal class OpenIdTransactionClient(
    private val userInfo: CollectionDetailsUserInfo,
    context: SdkComponents
) : BaseSdkClient(context), TransactionService {

    /** The authorize step for [subscriberId]: its "id" cookie, then the code of its redirect. */
    override suspend fun fetchTransactionId(details: OpenIdRequestDetails, subscriberId: String) =
        startTransaction(details, REDIRECT_URI, subscriberId)

    override suspend fun submitOpenId(details: OpenIdRequestDetails, subscriberId: String, requestId: String) =
        fetchAuthCode(details, REDIRECT_URI, requestId, subscriberId)

    /**
     * Sends the authorize request without a cookie and returns the value of the server's "id"
     * cookie, which fetchAuthCode later sends back as its state.
     */
    suspend fun startTransaction(
        details: OpenIdRequestDetails,
        redirectUri: String,
        subscriberId: String? = null
    ): String = try {
        val encodedContext = encodeTransactionContext(details.transactionContext)
        val response = userInfo.authorize(
            clientId = details.clientId,
            context = encodedContext,
            redirectUri = redirectUri,
            subscriberId = subscriberId
        )
        checkResponse(Single.just(response)).await()

        // Each Set-Cookie header is cut at its first ";" and split at its first "=". For example, "id=abc;
        // Path=/" yields "abc". The first "id" cookie wins, and a missing or empty value fails.
        response
            .headers()
            .values("Set-Cookie")
            .asSequence()
            .map { it.split(";").first().trim().split("=", limit = 2) }
            .map { HttpCookie(it.first(), it.takeIf { it.size > 1 }?.last()) }
            .firstOrNull { it.name == "id" }?.value
            ?.takeIf { it.isNotEmpty() }
            ?: throw SdkException.Builder(CallsignError.SERVER_ERROR).apply {
                description = "Failed to initiate OIDC transaction."
            }.build()
    } catch (throwable: Throwable) {
        // Every failure, including the SdkException thrown above, goes through SdkException.from.
        throw SdkException.from(throwable)
    }

    /**
     * Repeats the authorize request with the "id" cookie from startTransaction, then reads the
     * authorization code from the redirect.
     */
    suspend fun fetchAuthCode(
        details: OpenIdRequestDetails,
        redirectUri: String,
        state: String,
        subscriberId: String? = null
    ): String = try {
        val encodedContext = encodeTransactionContext(details.transactionContext)
        val response = userInfo.authorize(
            clientId = details.clientId,
            context = encodedContext,
            redirectUri = redirectUri,
            subscriberId = subscriberId,
            cookie = "id=$state"
        )
        // The response is checked before the Location header is read.
        checkResponse(Single.just(response)).await()

        // The authorization code is taken from the redirect in the Location header
        (response.headers().values("Location").firstOrNull() ?: "")
            .let(Regex("[?&]code=([^&]+)")::find)
            ?.groupValues
            ?.firstOrNull()
            ?.substringAfter("code=")
            ?.takeIf { it.isNotEmpty() }
            ?: throw SdkException.Builder(CallsignError.SERVER_ERROR).apply {
                description = "Failed to obtain AuthCode from server."
            }.build()
    } catch (throwable: Throwable) {
        throw SdkException.from(throwable)
    }

    /**
     * The context is turned into JSON, then UTF-8, then URL-safe Base64 with no padding or line
     * breaks, so it can be sent as the authorize call's context. For example, "{}" gives "e30".
     */
    private fun encodeTransactionContext(transactionContext: TransactionContext): String {
        val json = SdkServices.getInstance()
            .createPlainGson()
            .toJson(transactionContext)
        SdkServices.getInstance().prepareEncoding()
        return json
            .toByteArray(charset("UTF8"))
            .let { Base64.encode(it, Base64.NO_PADDING or Base64.URL_SAFE or Base64.NO_WRAP) }
            .let { String(it, charset("UTF8")) }
    }

    internal companion object {
        // The authorize call's default redirect (CollectionDetailsUserInfo).
        const val REDIRECT_URI = "https://www.sdk-vendor.example"
    }
}
