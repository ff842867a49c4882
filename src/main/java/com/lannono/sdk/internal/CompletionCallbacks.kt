package com.lannono.sdk.internal

/** How a step of the SDK reports that it ended. */
interface CompletionCallbacks {
    interface Listener {
        fun onSuccess()

        fun onError(message: String)
    }
}
