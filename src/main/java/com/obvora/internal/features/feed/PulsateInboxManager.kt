/*
 * Tracks inbox screens and card impressions, and reacts to lifecycle events passed in by the
 * listener base class. On app stop it clears its subscriptions. When the inbox activity resumes, a
 * coroutine checks whether the user is authorized; if not, it notifies a static listener, saves
 * the activity's intent in a companion field and finishes the activity. Card impressions are
 * deduplicated by guid in a map before each is stored once as a user action, and startInbox or
 * clearCardImpressionList empty that map. For an incoming push, it looks at the first fragment of
 * the inbox nav host and, if an open thread or feed can refresh in place, updates it and
 * suppresses the notification.
 */
package com.obvora.internal.features.feed

import android.app.Application
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import com.obvora.R
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.PulsateCardImpression
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.feed.feed.ui.PulsateFeedFragment
import com.obvora.internal.features.feed.thread.PulsateCardThreadFragment
import com.obvora.internal.features.feed.thread.PulsateThreadFragment
import com.obvora.internal.features.newrelic.PulsateNewRelicManager
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.coroutines.launch

/**
 * Handles all actions for Inbox Messaging.
 */
class PulsateInboxManager(
    private val mApplication:Application,
    private val mPulsateDataManager: PulsateDataManager,
    private val mPulsateNewRelicManager: PulsateNewRelicManager,
    private val mPulsateUserUseCases: PulsateUserUseCases,
) : PulsateLifecycleListener() {

    // Holds impression interactions. Each action on a card should be counted
    // only once per card per activity start.
    private val mPulsateCardImpressionMap : HashMap<String,PulsateCardImpression> = HashMap()
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * These fields are static, so their values are shared by every instance and keep their last
     * value until they are overwritten.
     */
    companion object{
        /**
         * Keeps a reference to the listener that is told when a user
         * without access opens the inbox. This is nullable because
         * setting it is optional.
         */
        var mUserUnauthorizedListener : IPulsateUserUnauthorizedListener? = null

        // Set in onPulsateActivityEvent to the resumed inbox activity's intent, or to null, and
        // overwritten on each unauthorized resume; @JvmField exposes it to Java as a plain static
        // field.
        @JvmField
        var mUnauthorizedIntent : Intent? = null

        // setNewThreadButtonEnabled writes this flag even when no feed fragment is on screen.
        @JvmField
        var mIsNewThreadButtonEnabled = true
    }

    /**
     * Disposes the subscriptions when the app stops.
     */
    override fun onPulsateAppEvent(event: PulsateAppEvent) {
        // Only OnAppStop is handled, and every other app event is ignored.
        when(event){
            is PulsateAppEvent.OnAppStop ->{
                cleanup()
            }
        }
    }

    /**
     * Disposes all subscriptions held by this manager.
     */
    fun cleanup(){
        // clear disposes the current subscriptions but leaves the CompositeDisposable usable,
        // unlike dispose, so subscriptions added later are still accepted.
        mCompositeDisposable.clear()
    }


    /**
     * Records a card impression once per card and stores it as a user action.
     */
    fun addCardImpression(pulsateCardImpression: PulsateCardImpression){
        // The guid is the only key, so a second impression with the same guid is dropped even if
        // its other fields differ, until the map is cleared. The guid is recorded before the
        // insert runs, so an insert that throws is not tried again for that guid.
        if(!mPulsateCardImpressionMap.containsKey(pulsateCardImpression.guid)) {
            mPulsateCardImpressionMap.put(
                pulsateCardImpression.guid,
                pulsateCardImpression
            )
            // The insert runs in a coroutine on the inherited mScope with mHandler, so this method
            // returns before the action is stored.
            mScope.launch(mHandler) {
                try {
                    mPulsateUserUseCases.insertUserAction(pulsateCardImpression)

                } catch (e: Exception) {
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                }
            }
        }
    }

    /**
     * Clears the recorded card impressions.
     */
    fun clearCardImpressionList(){
        mPulsateCardImpressionMap.clear()
    }

    /**
     * Removes all notifications shown by the app.
     */
    fun clearNotificationBar(){
        val notificationManager = NotificationManagerCompat.from(mApplication)
        // This cancels every notification this app has posted, not only inbox ones.
        notificationManager.cancelAll()
    }

    /**
     * Hide a Notification bar item matching the input campaign id
     */
    fun hideNotification(campaignId: String){
        val notificationManager = NotificationManagerCompat.from(mApplication)
        // The notification id is the campaign id's hashCode, so only notifications posted with
        // that same derived id are removed, and two campaign ids with equal hashes share one id.
        notificationManager.cancel(campaignId.hashCode())
    }

    /**
     * When the inbox activity resumes for an unauthorized user, notifies the listener,
     * keeps the activity's intent and closes the activity.
     */
    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
        when(event){
            is PulsateActivityEvent.OnActivityResumed -> {
                // Classes are matched by simple name rather than by identity, so any activity
                // whose simple name equals PulsateInboxActivity's triggers the check.
                if(event.activity.javaClass.simpleName == PulsateInboxActivity::class.java.simpleName){
                    // The authorization check is asynchronous, so the activity is finished some
                    // time after the resume event has returned.
                    mScope.launch(mHandler) {
                        try {
                            val userData = mPulsateUserUseCases.getUserData()
                            if (!userData.isAuthorized()){
                                PulsateDebugLogger.showLog(
                                    PulsateDebugLogger.LOG_INBOX_MANAGER,
                                    PulsateLogTag.PULSATE_INBOX_MANAGER,
                                    "Unauthorized User opened PulsateInboxActivity")
                                // The listener is optional; if it is null, the intent is still
                                // captured and the activity still finished.
                                if(mUserUnauthorizedListener != null){
                                    PulsateDebugLogger.showLog(
                                        PulsateDebugLogger.LOG_INBOX_MANAGER,
                                        PulsateLogTag.PULSATE_INBOX_MANAGER,
                                        "Unauthorized Action sent to IPulsateUserUnauthorizedListener onUnauthorizedAction()"
                                    )
                                    mUserUnauthorizedListener?.onUnauthorizedAction()
                                }

                                // Any intent saved earlier is replaced, with null when the
                                // activity has no intent.
                                mUnauthorizedIntent = if(event.activity.intent != null){
                                    PulsateDebugLogger.showLog(
                                        PulsateDebugLogger.LOG_INBOX_MANAGER,
                                        PulsateLogTag.PULSATE_INBOX_MANAGER,
                                        "Unauthorized Intent captured. Call showLastUnauthorizedMessage() to trigger this intent."
                                    )
                                    event.activity.intent
                                } else {
                                    PulsateDebugLogger.showLog(
                                        PulsateDebugLogger.LOG_INBOX_MANAGER,
                                        PulsateLogTag.PULSATE_INBOX_MANAGER,
                                        "Unauthorized Intent is null."
                                    )
                                    null
                                }

                                event.activity.finish()
                            }
                        }catch (e:Exception){
                            // If getUserData or a later step throws, the exception is reported and
                            // finish may never be reached, so the activity can stay open.
                            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                        }
                    }

                }
            }
        }
    }

    /**
     * Fragment events are ignored.
     */
    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {
    }

    /**
     * Session events are ignored.
     */
    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
    }


    fun changeBadgeCountLocally(
        guid: String,
        change: Int,
    ) {
        // The call passes guid and change unchanged to the FCM manager, fetched from the DI
        // container on each call.
        PulsateProvider.getDI(mApplication).pulsateManager().pulsateFcmManager
            .changeBadgeCountLocally(guid, change)
    }

    /**
     * Starts Inbox Activity. Clears List of Impressions in preparation for user interactions
     */
    fun startInbox(){
        // Clears previous list when the user start a new inbox activity.
        mPulsateCardImpressionMap.clear()
        val intent = PulsateInboxActivity.createIntent("", "", "0", PulsateConstants.CTAOrigin.NONE)

        // The activity is started from the application context, not from an activity.
        mApplication.startActivity(intent)
    }

    /**
     * Returns true when the push should be shown. A simple push is always shown, and so is any
     * push when no inbox fragment is found. A matching open thread or any feed is refreshed
     * instead, and isTalk is used only by the feed.
     */
    fun shouldShowNotification(guid: String, isTalk: Boolean, isSimplePush: Boolean): Boolean {

        if (isSimplePush) {
           return true
        }

        val fragment = getTopInboxFragment() ?: return true

        if (fragment is PulsateThreadFragment && fragment.threadGuid == guid) {
            fragment.update()
            return false
        }
        if (fragment is PulsateCardThreadFragment && fragment.threadGuid == guid) {
            fragment.update()
            return false
        }
        // A feed suppresses the notification whatever the guid, because it refreshes itself for
        // that guid.
        if (fragment is PulsateFeedFragment) {
            fragment.update(guid, isTalk)
            return false
        }

        // Example: a thread for guid A is open and a push for guid B arrives, so neither guid
        // check matches and the notification is shown.
        return true
    }

    private fun getTopInboxFragment(): Fragment? {
        // mCurrentActivity comes from the base class; null means no activity is tracked.
        val activity = mCurrentActivity ?: return null
        if (activity.javaClass.simpleName != PulsateInboxActivity::class.java.simpleName) {
            return null
        }

        // The cast throws ClassCastException if the activity matched by name is not an
        // AppCompatActivity.
        val appCompatActivity = mCurrentActivity as AppCompatActivity
        val fragmentManager = appCompatActivity.supportFragmentManager
        // A missing nav host gives null, and the first child fragment is taken as the one on
        // screen.
        val hostFragment = fragmentManager.findFragmentById(R.id.pulsate_nav_host_fragment) as NavHostFragment?
        return hostFragment?.childFragmentManager?.fragments?.firstOrNull()
    }

    fun setNewThreadButtonEnabled(enabled: Boolean) {
        mIsNewThreadButtonEnabled = enabled

        // The static flag is stored first, so it is kept even when no feed fragment is shown to
        // update.
        val fragment = getTopInboxFragment() ?: return
        if (fragment is PulsateFeedFragment) {
            fragment.setNewThreadButtonEnabled(enabled)
        }
    }
}
