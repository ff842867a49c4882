package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance

/** Outcome of a compliance check. */
enum class ComplianceResultType {
    SUCCESS,
    FAILURE,
    EXEMPTED,
}
