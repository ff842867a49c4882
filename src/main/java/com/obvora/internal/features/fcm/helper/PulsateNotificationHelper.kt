package com.obvora.internal.features.fcm.helper

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import com.obvora.internal.util.PulsateCallToActionActivity

/** Carries out the call to action of a tapped notification (or notification button). */
object PulsateNotificationHelper {

    /**
     * The notification's intent carries the same extras as a call-to-action intent. A tap on a
     * locked device first asks to dismiss the keyguard.
     */
    fun handleCTAClick(activity: Activity?, context: Context, intent: Intent?) {
        if (activity != null) {
            val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
            if (keyguardManager?.isKeyguardLocked == true) keyguardManager.requestDismissKeyguard(activity, null)
        }
        PulsateCallToActionActivity.handleCTAClick(null, context, intent)
    }
}
