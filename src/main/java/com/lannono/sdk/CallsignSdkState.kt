package com.lannono.sdk

/**
 * Lifecycle of the SDK: it must be initialised, then an account activated.
 */
enum class CallsignSdkState {
    INITIALIZATION_REQUIRED,
    NOT_ACTIVATED,
    ACTIVATED;

    companion object {
        /** The state of a stored name; an unknown or missing name means initialization is required. */
        @JvmStatic
        fun toCallsignSdkState(name: String?): CallsignSdkState =
            values().firstOrNull { it.name == name } ?: INITIALIZATION_REQUIRED
    }
}
