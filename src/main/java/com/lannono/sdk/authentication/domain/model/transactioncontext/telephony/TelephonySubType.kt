package com.lannono.sdk.authentication.domain.model.transactioncontext.telephony

/** The kind of telephony interaction. */
enum class TelephonySubType {
    INBOUND_CALL,
    OUTBOUND_CALL,
    IVR,
    SMS,
}
