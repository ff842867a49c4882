package com.lannono.sdk.authentication.domain.model.openid

import com.lannono.sdk.authentication.domain.model.transactioncontext.context.TransactionContext

data class OpenIdRequestDetails @JvmOverloads constructor(
    /**
     * The client id of the API being consumed.
     */
    val clientId: String,
    /**
     * The other details of the transaction.
     */
    val transactionContext: TransactionContext = TransactionContext()
)
