package com.lannono.sdk.internal

import java.util.concurrent.atomic.AtomicBoolean

/** Whether the SDK is loading a request. */
class LoadingState {
    @JvmField
    val isLoading = AtomicBoolean(false)
}
