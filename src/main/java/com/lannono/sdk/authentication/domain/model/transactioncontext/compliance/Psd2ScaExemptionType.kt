package com.lannono.sdk.authentication.domain.model.transactioncontext.compliance

/** PSD2 reasons for exempting a payment from strong customer authentication. */
enum class Psd2ScaExemptionType {
    LOW_VALUE,
    TRUSTED_BENEFICIARY,
    RECURRING_TRANSACTION,
    TRANSACTION_RISK_ANALYSIS,
    SECURE_CORPORATE_PAYMENT,
}
