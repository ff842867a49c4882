package com.lannono.sdk.internal

import com.lannono.sdk.CallsignSdkState
import com.lannono.sdk.initialization.Configuration

/**
 * The SDK's current state (kept by the state store) with the configuration it was initialized with.
 */
internal class SdkStateHolder(private val store: SdkStateStore) {
    val state: CallsignSdkState
        get() = store.state

    var configuration: Configuration? = null
}
