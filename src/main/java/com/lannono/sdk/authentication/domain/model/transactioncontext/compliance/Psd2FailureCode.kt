package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance

/** Why a PSD2 strong customer authentication check failed. */
enum class Psd2FailureCode {
    INSUFFICIENT_FACTORS,
    SAME_FACTOR_CATEGORY,
    DYNAMIC_LINKING_FAILED,
    AUTHENTICATION_EXPIRED,
}
