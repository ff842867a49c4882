package com.lannono.sdk.authentication.domain.model.transactioncontext.authenticator

/** Where an authenticator's answer is checked. */
enum class ValidationMode {
    LOCAL,
    SERVER,
}
