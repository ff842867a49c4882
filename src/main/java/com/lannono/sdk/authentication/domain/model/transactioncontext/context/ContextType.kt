package com.lannono.sdk.authentication.domain.model.transactioncontext.context

/** What a transaction context describes. */
enum class ContextType {
    PAYMENT,
    LOGIN,
    REGISTRATION,
    REPORTING,
    OTHER,
}
