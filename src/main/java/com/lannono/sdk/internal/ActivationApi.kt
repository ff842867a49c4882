package com.lannono.sdk.internal

/** The account activation of the SDK's public API. */
interface ActivationApi {
    /** Told whether the stored activation was verified. */
    interface ActivationListener {
        fun onSuccess()

        fun onError(message: String)
    }
}
