package com.lannono.sdk.authentication.ui.common.view

/** The errors for which the app may register its own error dialog. */
enum class ExposedCallsignError {
    NETWORK_ERROR,
    NO_NETWORK,
    SERVER_ERROR,
    REQUEST_EXPIRED,
    OPERATION_DENIED,
    AUTHENTICATOR_BLOCKED,
    PIN_BLOCKED,
    UNEXPECTED_ERROR,
}
