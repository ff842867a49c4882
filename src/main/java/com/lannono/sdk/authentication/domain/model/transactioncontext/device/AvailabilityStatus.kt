package com.lannono.sdk.authentication.domain.model.transactioncontext.device

/** Whether a device can currently be reached. */
enum class AvailabilityStatus {
    AVAILABLE,
    UNAVAILABLE,
    UNKNOWN,
}
