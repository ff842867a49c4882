package com.lannono.sdk.authentication.domain.model.transactioncontext

/** Kinds of data a collection request may ask for. */
enum class CollectorType {
    CALL_STATUS,
    MOBILE_DEVICE,
    MOBILE_LOCATION,
}
