package com.lannono.sdk.internal

import android.app.Activity

/** Starts the authentication screen from an activity; [AuthViewModel] holds one. */
internal fun interface AuthLauncher {
    fun launchAuthentication(activity: Activity)
}
