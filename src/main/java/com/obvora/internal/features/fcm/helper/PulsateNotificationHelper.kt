package com.obvora.internal.features.fcm.helper

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.features.feed.PulsateInboxActivity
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
        // A card or talk push names the inbox screen that shows it and has no destination of its own.
        val extras = intent?.extras
        val activityName = extras?.getString("PULSATE_ACTIVITY_NAME", "") ?: ""
        if (extras != null && activityName.isNotEmpty() && extras.getString("PULSATE_DESTINATION_TYPE", "").isEmpty()) {
            if (PulsateProvider.getDI().pulsateLifecycleManager().mCurrentActivity == null) context.startActivity(
                context.packageManager.getLaunchIntentForPackage(context.packageName)
            )
            context.startActivity(
                PulsateInboxActivity.createIntent(
                    activityName,
                    extras.getString("PULSATE_GUID", ""),
                    extras.getString("PULSATE_EXPIRY", "0"),
                    extras.get("PULSATE_CTA_ORIGIN") as PulsateConstants.CTAOrigin?
                )
            )
            return
        }
        PulsateCallToActionActivity.handleCTAClick(null, context, intent)
    }
}
