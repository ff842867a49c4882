/*
 * Starts authentication on the activity through the view model's launcher, doing nothing when none
 * is set.
 */
package com.lannono.sdk.internal

import android.app.Activity

internal class ActivityListenerInvoker(private val channel: AuthViewModel, private val activity: Activity) {
    suspend fun launch() {
        channel.launcher?.launchAuthentication(activity)
    }
}
