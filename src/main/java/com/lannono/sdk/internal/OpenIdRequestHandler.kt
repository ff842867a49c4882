package com.lannono.sdk.internal

import com.lannono.sdk.authentication.domain.model.openid.OpenIdRequestDetails
import com.lannono.sdk.authentication.domain.model.openid.OpenIdResult
import com.lannono.sdk.common.data.network.model.TransactionResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The OpenID Connect authorize step: the transaction is started (the gateway's "id" cookie), then the
 * authorization code is fetched with it.
 */
internal class OpenIdRequestHandler(userInfo: CollectionDetailsUserInfo, components: SdkComponents) {
    private val client = OpenIdTransactionClient(userInfo, components)

    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    suspend fun requestOpenId(request: OpenIdRequestDetails): OpenIdResult {
        val sessionCookie = client.startTransaction(request, REDIRECT_URI)
        val code = client.fetchAuthCode(request, REDIRECT_URI, sessionCookie)
        return OpenIdResult(sessionCookie, code, TransactionResult())
    }

    private companion object {
        // The authorize call's default redirect (CollectionDetailsUserInfo).
        const val REDIRECT_URI = "https://www.sdk-vendor.example"
    }
}
