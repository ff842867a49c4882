package com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator

/** How an authenticator's challenge reaches the user. */
enum class DeliveryMode {
    PUSH,
    SMS,
    EMAIL,
    VOICE,
    IN_APP,
}
