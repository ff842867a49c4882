package com.lannono.sdk.activation.data.model

/** Whether a subscriber's contact entry has to be verified. */
enum class VerificationStatus {
    NOT_REQUIRED
}
