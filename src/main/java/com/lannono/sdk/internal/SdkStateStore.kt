/*
 * Keeps the SDK's state in memory, starting at INITIALIZATION_REQUIRED, and on each update stores
 * its string form in shared preferences and logs it through the controller, so both preferences
 * and sdkController must be set first.
 */
package com.lannono.sdk.internal

import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import com.lannono.sdk.CallsignSdkState

internal open class SdkStateStore {
    companion object {
        val INITIAL = CallsignSdkState.INITIALIZATION_REQUIRED
    }

    val stateKey: String
    var preferences: SharedPreferences? = null

    lateinit var sdkController: SdkController

    var state = INITIAL

    constructor(sdkNumber: Int) {
        // For example, 0 gives "callsign_state" and 3 gives "ch3_callsign_state".
        stateKey = if (sdkNumber == 0) "callsign_state" else "ch%s_callsign_state".format(sdkNumber)
    }

    fun updateState(state: CallsignSdkState) {
        val appInfo = AppInfoHolder.applicationInfo
        // Preferences are only asserted when the app info is unknown or the app is debuggable
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (preferences == null) {
                throw AssertionError("Required value is null")
            }
        }

        this.state = state
        // The edit is applied asynchronously, so the write may land after this method returns.
        preferences!!.edit().putString("STATE_KEY", this.state.toString()).apply()
        sdkController.log(LogEntry(1050, "SDK state updated to $state"))
    }
}
