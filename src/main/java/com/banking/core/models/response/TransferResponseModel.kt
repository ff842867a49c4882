package com.banking.core.models.response

/** The service's answer to a transfer: its id and status, and what is left on the source account. */
data class TransferResponseModel(
    val transferId: String? = null,
    val status: String? = null,
    val amount: Double? = null,
    val fromAccountNumber: String? = null,
    val toAccountNumber: String? = null,
    val availableBalance: Double? = null
)
