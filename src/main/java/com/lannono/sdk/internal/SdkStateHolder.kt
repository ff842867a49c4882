package com.lannono.sdk.internal

import android.content.SharedPreferences
import com.lannono.sdk.CallsignSdkState
import com.lannono.sdk.initialization.Configuration

/**
 * The SDK's current state (kept by the state store) with the configuration it was initialized with.
 */
internal class SdkStateHolder(private val store: SdkStateStore) {
    val state: CallsignSdkState
        get() = store.state

    var configuration: Configuration? = null

    val prefs: SharedPreferences?
        get() = store.preferences

    var sdkState: CallsignSdkState
        get() = store.state
        set(value) {
            store.state = value
        }

    val logger: SdkLogger
        get() = SdkLogger.getInstance()

    fun updateState(state: CallsignSdkState) = store.updateState(state)

    companion object {
        @JvmField
        val DEFAULT_STATE = SdkStateStore.INITIAL
    }
}
