package com.lannono.sdk.authentication.domain.model.transactioncontext.context

/** Who supplied a transaction context. */
enum class ContextSource {
    APP,
    SDK,
    SERVER,
}
