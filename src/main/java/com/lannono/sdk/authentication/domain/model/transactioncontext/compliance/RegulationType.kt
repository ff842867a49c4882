package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance

/** The regulation a compliance requirement or result refers to. */
enum class RegulationType {
    PSD2,
}
