package com.lannono.sdk.authentication.domain.model.transactioncontext

/** Keys of the debug details an external service result carries. */
enum class ExternalServiceDebugType {
    REQUEST,
    RESPONSE,
}
