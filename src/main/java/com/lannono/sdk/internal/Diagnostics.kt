package com.lannono.sdk.internal

import com.lannono.sdk.CallsignSdkState
import com.lannono.sdk.initialization.Configuration

/** What the SDK reports of itself for support: its state and the configuration it was initialized with. */
class Diagnostics(private val state: CallsignSdkState, private val configuration: Configuration?) {
    fun describe(): String = "state: $state, configuration: ${configuration ?: "none"}"
}
