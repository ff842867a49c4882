package com.banking.core.models.request

/** A test transfer: the amount moved from one of the user's accounts to another account. */
data class TransferMoneyRequestBody(
    val fromAccountNumber: String,
    val toAccountNumber: String,
    val amount: Double,
    val memo: String? = null
)
