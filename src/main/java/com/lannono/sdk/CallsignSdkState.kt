package com.lannono.sdk

/**
 * Lifecycle of the SDK: it must be initialised, then an account activated.
 */
enum class CallsignSdkState {
    INITIALIZATION_REQUIRED,
    NOT_ACTIVATED,
    ACTIVATED
}
