package com.lannono.sdk.authentication.domain.model.transactioncontext

/** Outcome of an external service the policy engine called. */
enum class ExternalServiceResultType {
    SUCCESS,
    FAILURE,
    TIMEOUT,
    ERROR,
}
