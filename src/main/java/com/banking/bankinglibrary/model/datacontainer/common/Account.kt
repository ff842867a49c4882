package com.banking.bankinglibrary.model.datacontainer.common

/**
 * One of the user's accounts at the institution.
 */
data class Account(
    val acctIdentifier: String,
    val accountType: AccountTypeEnum,
    val routingNumber: String?,
    val isSummary: Boolean = false
) {
    enum class AccountTypeEnum { CHECKING, SAVINGS, LOAN, CREDIT_CARD }
}
