/*
 * Routes a call-to-action click to its target screen, app launch or link. getIntent packs the
 * origin, guid, expiry, destination, destination type and in-app event names into extras for a
 * new-task launch of this activity. onCreate hands that intent to handleCTAClick and then
 * finishes, without setting any layout. handleCTAClick first creates the in-app events and hides
 * the notification for the guid, then branches on the destination type. It checks the lifecycle
 * manager's current activity to decide whether to bring up the host app or dismiss the keyguard
 * before opening the target.
 */
package com.obvora.internal.util

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.app.KeyguardManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.feed.PulsateInboxActivity

internal class PulsateCallToActionActivity : AppCompatActivity() {

    companion object {

        /**
         * The intent is built on the application context from the DI provider, and starting an
         * activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK. A null event list
         * becomes an empty ArrayList, so that extra is always present. Other null arguments are
         * stored as null extras.
         */
        @SuppressLint("NewApi")
        fun getIntent(
                ctaOrigin: PulsateConstants.CTAOrigin?,
                guid: String?,
                expiry: String?,
                destination: String?,
                destinationType: String?,
                inAppEventsList: List<String>?
        ): Intent {
            val application = PulsateProvider.getDI().application()
            val intent = Intent(application, PulsateCallToActionActivity::class.java).apply {
                putExtra("PULSATE_CTA_ORIGIN", ctaOrigin)
                putExtra("PULSATE_GUID", guid)
                putExtra("PULSATE_EXPIRY", expiry)
                putExtra("PULSATE_DESTINATION", destination)
                putExtra("PULSATE_DESTINATION_TYPE", destinationType)
                putStringArrayListExtra(
                        "PULSATE_IN_APP_EVENTS",
                        arrayListOf<String>().apply { inAppEventsList?.let { addAll(it) } }
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            return intent
        }

        /**
         * A helper function to handle performing the cta flow.
         */
        @SuppressLint("NewApi")
        fun handleCTAClick(
                activity: PulsateCallToActionActivity?,
                context: Context,
                intent: Intent?
        ) {
            // Returns with no action when the intent or its extras are missing. Absent or null
            // string extras fall back to the default given here, so the string checks below never
            // receive null.
            if (intent == null) return
            val extras = intent.extras ?: return
            val ctaOrigin = extras.get("PULSATE_CTA_ORIGIN") as PulsateConstants.CTAOrigin?
            val guid = extras.getString("PULSATE_GUID", "")
            val expiry = extras.getString("PULSATE_EXPIRY", "")
            val destination = extras.getString("PULSATE_DESTINATION", "")
            val destinationType = extras.getString("PULSATE_DESTINATION_TYPE", "")
            val inAppEvents = extras.getStringArrayList("PULSATE_IN_APP_EVENTS")
            val pulsateManager = PulsateProvider.getDI().pulsateManager()
            val pulsateLifecycleManager = PulsateProvider.getDI().pulsateLifecycleManager()
            // Events are created before any branching, including the dismiss path, so they are
            // recorded even when the call-to-action only closes a screen.
            if (!inAppEvents.isNullOrEmpty()) {
                pulsateManager.createEvents(inAppEvents)
            }
            val inboxManager = PulsateProvider.getDI().inboxManager()
            // The notification for this guid is hidden for every destination type, before any
            // navigation.
            inboxManager.hideNotification(guid)
            PulsateProvider.getDI().dataManager()

            // Close the currently shown screen if the Call-To-Action came from the back of a card.
            if (destinationType == "dismiss") {
                // Only a back-of-card origin triggers a back press, which is posted to the current
                // activity's UI thread. For any other origin, this branch only finishes this
                // activity.
                if (ctaOrigin == CTAOrigin.BACK_OF_CARD) pulsateLifecycleManager.mCurrentActivity?.runOnUiThread {
                    pulsateLifecycleManager.mCurrentActivity!!.onBackPressed()
                }
                activity?.finish()
                return
            }
            // This applies only when running as an activity and no app activity is current. It
            // asks the keyguard to dismiss so the target can appear over the lock screen. The null
            // callback means the outcome is not observed.
            if (activity != null) {
                val keyGuardManager =
                        activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                if (pulsateLifecycleManager.mCurrentActivity == null) keyGuardManager.requestDismissKeyguard(
                        activity,
                        null
                )
            }
            // A destination type matching none of these branches does nothing beyond the events
            // and notification handling above.
            when (destinationType) {
                "openapp" -> {
                    // If an app activity is already current, "openapp" does nothing. Otherwise it
                    // starts the package's launch intent.
                    if (pulsateLifecycleManager.mCurrentActivity != null) return
                    context.startActivity(
                            context.packageManager.getLaunchIntentForPackage(context.packageName)
                    )
                }
                "url", "link" -> {
                    val uri: Uri = if (!(destination.startsWith("https")
                                    || destination.startsWith("http"))
                    )
                        Uri.parse("https://$destination")
                    else
                        Uri.parse(destination)
                    val urlIntent = Intent(Intent.ACTION_VIEW, uri)
                    // MULTIPLE_TASK together with NEW_TASK starts the viewer in a separate task
                    // instead of bringing an existing one forward.
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(urlIntent)
                }
                "deeplink" -> {
                    val deeplinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(destination))
                    deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // If no app can handle the deep link, the ActivityNotFoundException is
                    // reported through the DI exception manager and logged rather than rethrown.
                    try {
                        context.startActivity(deeplinkIntent)
                    } catch (e: ActivityNotFoundException) {
                        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                        PulsateDebugLogger.showLog(
                                PulsateDebugLogger.LOG_PULSATE_MANAGER,
                                PulsateLogTag.PULSATE_MANAGER,
                                "Cannot find activity for deeplink $destination"
                        )
                    }
                }
                "openfeed", "feed" -> {
                    // The feed is shown in both cases. The launch intent is started first only
                    // when no app activity is current.
                    if (pulsateLifecycleManager.mCurrentActivity == null) context.startActivity(
                            context.packageManager.getLaunchIntentForPackage(context.packageName)
                    )
                    pulsateManager.showFeed()
                }
                "card", "thiscard" -> {
                    // "card" and "thiscard" share this branch. It, card_back, card_thread and
                    // thread differ only in the screen name passed to createIntent with the same
                    // guid, expiry and origin.
                    if (pulsateLifecycleManager.mCurrentActivity == null) context.startActivity(
                            context.packageManager.getLaunchIntentForPackage(context.packageName)
                    )
                    context.startActivity(
                            PulsateInboxActivity.createIntent(
                                    "CardFrontActivity",
                                    guid,
                                    expiry,
                                    ctaOrigin
                            )
                    )
                }
                "card_back" -> {
                    // card_back is handled only for a CUSTOM_CARD origin. Any other origin returns
                    // before the app is launched.
                    if (ctaOrigin != CTAOrigin.CUSTOM_CARD) return
                    if (pulsateLifecycleManager.mCurrentActivity == null) context.startActivity(
                            context.packageManager.getLaunchIntentForPackage(context.packageName)
                    )
                    context.startActivity(
                            PulsateInboxActivity.createIntent(
                                    "CardBackActivity",
                                    guid,
                                    expiry,
                                    ctaOrigin
                            )
                    )
                }
                "card_thread" -> {
                    if (pulsateLifecycleManager.mCurrentActivity == null) context.startActivity(
                            context.packageManager.getLaunchIntentForPackage(context.packageName)
                    )
                    context.startActivity(
                            PulsateInboxActivity.createIntent(
                                    "CardThreadActivity",
                                    guid,
                                    expiry,
                                    ctaOrigin
                            )
                    )
                }
                "thread" -> {
                    if (pulsateLifecycleManager.mCurrentActivity == null) context.startActivity(
                            context.packageManager.getLaunchIntentForPackage(context.packageName)
                    )
                    context.startActivity(
                            PulsateInboxActivity.createIntent(
                                    "ThreadActivity",
                                    guid,
                                    expiry,
                                    ctaOrigin
                            )
                    )
                }
            }
        }
    }

    /**
     * Passes this activity as both the activity and the context, then finishes. On the dismiss
     * path finish is called twice, once inside handleCTAClick and once here.
     */
    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent ?: return
        handleCTAClick(this, this, intent)
        finish()
    }
}
