/*
 * Acts as a pass-through activity for notification taps. The companion builds the Intent, or an
 * immutable PendingIntent, that points back at this activity and carries the notification's
 * extras. When launched, the activity records a push_click action on a background coroutine,
 * passes an intent to PulsateNotificationHelper.handleCTAClick, and finishes at once. If it is
 * reopened from recents, it records nothing and passes a blank "openapp" intent instead of the
 * stored extras.
 */
package com.obvora.internal.features.fcm.helper

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PulsateNotificationClickActivity: AppCompatActivity() {
    companion object {
        fun getIntent(
            application: Application,
            activityName: String,
            ctaOrigin: CTAOrigin,
            guid: String,
            expiry: String,
            destination: String,
            destinationType: String,
            inAppEvents: List<String>?
        ): Intent {
            val intent = Intent(application, PulsateNotificationClickActivity::class.java)
            intent.putExtra("PULSATE_ACTIVITY_NAME", activityName)
            intent.putExtra("PULSATE_GUID", guid)
            intent.putExtra("PULSATE_EXPIRY", expiry)
            intent.putExtra("PULSATE_DESTINATION", destination)
            intent.putExtra("PULSATE_DESTINATION_TYPE", destinationType)
            intent.putExtra("PULSATE_CTA_ORIGIN", ctaOrigin)
            // A null inAppEvents becomes an empty list, so the extra is always present.
            intent.putStringArrayListExtra("PULSATE_IN_APP_EVENTS", ArrayList(inAppEvents ?: ArrayList<String>()))
            // NEW_TASK is required because the intent is started from an Application context
            // rather than an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }

        fun getPendingIntent(
            application: Application,
            activityName: String,
            ctaOrigin: CTAOrigin,
            guid: String,
            expiry: String,
            destination: String,
            destinationType: String,
            inAppEvents: List<String>?,
            requestCode: Int
        ): PendingIntent {
            // FLAG_UPDATE_CURRENT overwrites the extras of any live PendingIntent with the same
            // requestCode, so each notification needs its own requestCode to keep its own extras.
            return PendingIntent.getActivity(
                application, requestCode, getIntent(
                    application,
                    activityName,
                    ctaOrigin,
                    guid,
                    expiry,
                    destination,
                    destinationType,
                    inAppEvents
                ),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * SupervisorJob keeps one failed insert from cancelling the others. The scope is not tied to
     * the activity's lifecycle, so inserts launched before finish() keep running after it.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Exceptions from launched inserts are passed to the New Relic manager instead of propagating.
     */
    private val mHandler = CoroutineExceptionHandler { _, e ->
        PulsateProvider.getDI().pulsateNewRelicManager()
            .caughtException(e)
    }

    override fun onBackPressed() {
        val pulsateSupportMapFragment =
            supportFragmentManager.findFragmentById(R.id.pulsate_nav_host_fragment) as NavHostFragment?
        if (isTaskRoot && pulsateSupportMapFragment != null && pulsateSupportMapFragment.childFragmentManager.backStackEntryCount == 0 && supportFragmentManager.backStackEntryCount == 0) {
            finishAfterTransition()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = this.intent ?: return

        // launch from the history
        if (this.intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0 ) {
            // Passes blank guid and expiry, CTAOrigin.NONE and destination type "openapp" in place
            // of the original extras.
            PulsateNotificationHelper.handleCTAClick(
                this, this,
                getIntent(
                    application,
                    "",
                    CTAOrigin.NONE,
                    "",
                    "",
                    "",
                    "openapp",
                    ArrayList()
                )
            )
        }else{
            // onReceive only launches the insert and returns, so handleCTAClick runs without
            // waiting for it.
            onReceive(intent)
            PulsateNotificationHelper.handleCTAClick(
                this,
                this,
                intent
            )
        }

        // Runs on both branches, so the activity never stays on screen.
        finish()
    }

    fun onReceive(
        intent: Intent?,
    ) {
        intent ?: return
        val bundle = intent.extras ?: return
        val guid = bundle.getString("PULSATE_GUID", "")
        val expiry = bundle.getString("PULSATE_EXPIRY", "")
        // A missing extra casts to null and falls through to the activity-name branch below.
        val ctaOrigin = bundle.get("PULSATE_CTA_ORIGIN") as CTAOrigin?
        // insert
        val userUseCases = PulsateProvider.getDI().userUseCases()
        // Simple notifications are classified by destination type. For example, "thread" records
        // "talk" and anything else records "campaign".
        if(ctaOrigin == CTAOrigin.NOTIFICATION_SIMPLE){
            val destinationType = bundle.getString("PULSATE_DESTINATION_TYPE", "")
            if(destinationType == "thread"){
                mScope.launch(mHandler){
                    userUseCases.insertUserAction.invoke(guid, "push_click", "talk", true)
                }
                return
            }else{
                mScope.launch(mHandler){
                    userUseCases.insertUserAction.invoke(guid, "push_click", "campaign", true)
                }
                return
            }
        }else{
            // Other origins are classified by target activity. For example, "ThreadActivity"
            // records "talk" and any other name, including an empty one, records "campaign".
            val activityName = bundle.getString("PULSATE_ACTIVITY_NAME", "")
            if(activityName == "ThreadActivity"){
                mScope.launch(mHandler){
                    userUseCases.insertUserAction.invoke(guid, "push_click", "talk", true)
                }
                return
            }else{
                mScope.launch(mHandler){
                    userUseCases.insertUserAction.invoke(guid, "push_click", "campaign", true)
                }
                return
            }
        }
    }
}
