package com.lannono.sdk.common.domain.error

import com.lannono.sdk.CallsignError
import com.lannono.sdk.common.data.network.model.TransactionResult

/**
 * What an error callback receives: the code, a message meant for the developer, and the policy
 * engine's result when the error came from a transaction.
 */
data class CallsignErrorDetails(
    private val errorCode: CallsignError,
    val developerMessage: String?,
    val transactionResult: TransactionResult?
) {
    val code: CallsignError get() = errorCode
}
