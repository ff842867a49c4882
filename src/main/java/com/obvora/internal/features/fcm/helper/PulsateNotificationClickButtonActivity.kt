/*
 * Runs as a short-lived activity behind a notification action button. getPendingIntent packs the
 * button's call-to-action data into extras. When the button is tapped, onCreate starts recording
 * the click in the background, hands the whole intent to PulsateNotificationHelper to carry out
 * the call to action, and finishes at once. The recording runs in an IO scope that is not tied to
 * the activity, so it can continue after finish; failures go to the crash reporter.
 */
package com.obvora.internal.features.fcm.helper

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Opened by a notification's action button: records the click ("push_click" of the campaign),
 * runs the button's call to action and closes.
 */
class PulsateNotificationClickButtonActivity : AppCompatActivity() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope. The scope is never
     * cancelled here, so its work outlives the activity.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mHandler = CoroutineExceptionHandler { _, e ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val guid = intent?.getStringExtra("PULSATE_GUID")
        // No click is recorded when the intent has no guid, but the call to action still runs.
        if (!guid.isNullOrEmpty()) {
            mScope.launch(mHandler) {
                PulsateProvider.getDI().userUseCases().insertUserAction(guid, "push_click", "campaign", true)
            }
        }
        PulsateNotificationHelper.handleCTAClick(this, this, intent)
        finish()
    }

    companion object {
        /**
         * orderNumber is used only in the request code. For example, guid "abc" with order numbers
         * "1" and "2" gives the hash codes of "abc1" and "abc2". FLAG_UPDATE_CURRENT then
         * refreshes the extras of an earlier matching intent.
         */
        fun getPendingIntent(
            application: Application,
            ctaOrigin: CTAOrigin,
            guid: String,
            label: String,
            expiry: String,
            destination: String,
            destinationType: String,
            orderNumber: String,
            inAppEvents: List<String>?
        ): PendingIntent {
            val intent = Intent(application, PulsateNotificationClickButtonActivity::class.java)
            intent.putExtra("PULSATE_GUID", guid)
            intent.putExtra("PULSATE_BUTTON_LABEL", label)
            intent.putExtra("PULSATE_EXPIRY", expiry)
            intent.putExtra("PULSATE_DESTINATION", destination)
            intent.putExtra("PULSATE_DESTINATION_TYPE", destinationType)
            // PulsateNotificationHelper reads this extra back by casting extras.get to CTAOrigin,
            // so the stored type must stay the same.
            intent.putExtra("PULSATE_CTA_ORIGIN", ctaOrigin)
            // A null list becomes an empty ArrayList, so this extra is always present.
            intent.putStringArrayListExtra("PULSATE_IN_APP_EVENTS", ArrayList(inAppEvents ?: emptyList()))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // One request code per button, so each button keeps its own extras.
            return PendingIntent.getActivity(
                application, "$guid$orderNumber".hashCode(), intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
