/*
 * Measures how long screens stay visible. On resume it opens a screen record keyed by the
 * activity's or fragment's toString(). On pause it takes that record out of the map, stamps its
 * end and stores it through the analytics use cases on a launched coroutine. Resume must come
 * before pause for the same instance, since a pause with no open record saves nothing. Activities
 * whose simple name starts with "Pulsate" are skipped, while such fragments are kept and given
 * readable screen names.
 */
package com.obvora.internal.features.analytics

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO
import com.obvora.internal.features.analytics.domain.use_case.PulsateAnalyticsUseCases
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickButtonActivity
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import com.obvora.internal.util.PulsateCallToActionActivity
import kotlinx.coroutines.launch

class PulsateAnalyticsManager(private val mUseCases: PulsateAnalyticsUseCases): PulsateLifecycleListener() {

    //Activity / fragment toString() - Screen Record
    private val mScreenRecordMap = hashMapOf<String, PulsateScreenRecordDBO>()

    init  {
        log("PulsateAnalyticsManager - init")
    }


    /**
     * Only resume and pause are acted on; every other activity event is only logged.
     */
    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
        log("PulsateAnalyticsManager - onPulsateActivityEvent()")
        if (event is PulsateActivityEvent.OnActivityResumed) {
            handleActivityResume(event.activity)
        }
        else if (event is PulsateActivityEvent.OnActivityPaused) {
            handleActivityPause(event.activity)
        }
    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {
        log("PulsateAnalyticsManager - onPulsateFragmentEvent(event == $event)")
        if (event is PulsateFragmentEvent.OnFragmentResumed) {
            handleFragmentResume(event.fragment)
        }
        else if (event is PulsateFragmentEvent.OnFragmentPaused) {
            handleFragmentPause(event.fragment)
        }
    }

    /**
     * Session and app events are only logged and change no state.
     */
    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        log("PulsateAnalyticsManager - onPulsateSessionEvent()")
    }

    override fun onPulsateAppEvent(event: PulsateAppEvent) {
        log("PulsateAnalyticsManager - onPulsateAppEvent()")
    }

    /**
     * startAt is in whole seconds: 12_345_678 ms becomes 12_345. A second resume of the same
     * instance before its pause replaces the open record and drops the earlier start.
     */
    private fun handleActivityResume(activity: Activity) {
        log("PulsateAnalyticsManager - handleActivityResume(activity == $activity)")
        if (shouldLogActivity(activity.javaClass.simpleName)) {
            mScreenRecordMap[activity.toString()] = PulsateScreenRecordDBO(
                name = activity.javaClass.simpleName,
                startAt = System.currentTimeMillis()/1000,
                endAt = 0L,
                timeSpent = 0.0
            )
        }
    }

    /**
     * The record is removed before the insert is launched, so a repeated pause for the same
     * instance finds nothing and stores no duplicate.
     */
    private fun handleActivityPause(activity: Activity) {
        log("PulsateAnalyticsManager - handleActivityPause(activity == $activity)")
        if (shouldLogActivity(activity.javaClass.simpleName)) {
            mScreenRecordMap[activity.toString()]?.let { screenRecordDBO ->
                screenRecordDBO.setEndAt()
                mScreenRecordMap.remove(activity.toString())
                mScope.launch(mHandler) {
                    mUseCases.insertAnalytics(screenRecordDBO)
                }
            }
        }
    }

    /**
     * Any simple name starting with "Pulsate" is rejected, which also covers the three listed
     * activities. Resume and pause both use this check, so a skipped activity never opens or
     * closes a record.
     */
    private fun shouldLogActivity(activityName: String): Boolean {

        return (
                activityName != PulsateCallToActionActivity::class.java.simpleName &&
                        activityName != PulsateNotificationClickActivity::class.java.simpleName &&
                        activityName != PulsateNotificationClickButtonActivity::class.java.simpleName &&
                        !activityName.startsWith("Pulsate")
                )
    }

    private fun handleFragmentResume(fragment: Fragment) {
        log("PulsateAnalyticsManager - handleFragmentResume(fragment == $fragment)")
        val fragmentName = fragment.javaClass.simpleName
        // NavHostFragment resumes and pauses are ignored on both sides.
        if (fragmentName != NavHostFragment::class.java.simpleName) {

            val currentUnixTime = System.currentTimeMillis()/1000

            // Known Pulsate fragments map to display names; for example PulsateThreadFragment and
            // PulsateCardThreadFragment both become "Pulsate Conversation". An unlisted Pulsate
            // name, like any other fragment, keeps its simple name.
            val screenName = if (fragmentName.startsWith("Pulsate")) {
                when (fragmentName) {
                    "PulsateFeedFragment" -> "Pulsate Feed"
                    "PulsateCardFrontFragment" -> "Pulsate Single Card"
                    "PulsateCardBackFragment" -> "Pulsate Card Back"
                    "PulsateCardThreadFragment" -> "Pulsate Conversation"
                    "PulsateThreadFragment" -> "Pulsate Conversation"
                    else -> fragmentName
                }
            }
            else {
                fragmentName
            }

            val screenRecord = PulsateScreenRecordDBO(
                name = screenName,
                startAt = currentUnixTime,
                endAt = 0L,
                timeSpent = 0.0,
            )
            log("PulsateAnalyticsManager - handleFragmentResume() - ${fragment.javaClass.simpleName} added to mScreenRecordMap - $screenRecord")
            // Keyed by the fragment instance's toString(), which matches the lookup in
            // handleFragmentPause; an open record already under that key is overwritten.
            mScreenRecordMap[fragment.toString()] = screenRecord
        }
    }

    private fun handleFragmentPause(fragment: Fragment) {
        log("PulsateAnalyticsManager - handleFragmentPause(fragment == $fragment)")
        if (fragment.javaClass.simpleName != NavHostFragment::class.java.simpleName) {
            // A pause with no open record, for example after the record was already closed, only
            // logs the failure.
            mScreenRecordMap[fragment.toString()]?.let { screenRecordDBO ->
                screenRecordDBO.setEndAt()
                mScreenRecordMap.remove(fragment.toString())
                mScope.launch(mHandler) {
                    mUseCases.insertAnalytics(screenRecordDBO)
                }
                log("PulsateAnalyticsManager - handleFragmentPause() - screenRecordDBO != null - save screen record - $screenRecordDBO")
            } ?: run {
                log("PulsateAnalyticsManager - handleFragmentPause() - screenRecordDBO == null - failed to save screen record")
            }
        }
    }

    /**
     * All messages go out under the analytics-manager log constant and tag of PulsateDebugLogger.
     */
    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_ANALYTICS_MANAGER,
            PulsateLogTag.PULSATE_ANALYTICS_MANAGER,
            message
        )
    }

}
