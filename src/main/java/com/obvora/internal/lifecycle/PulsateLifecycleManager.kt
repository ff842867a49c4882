/*
 * Receives the host app's activity callbacks and, from each FragmentActivity as it is created,
 * recursive fragment callbacks. It tracks the resumed activity and a count of started activities,
 * and publishes events on four shared flows. App start and stop are emitted when the count moves
 * from 0 to 1 and from 1 to 0. Activity and fragment resume and pause events are forwarded as they
 * arrive, and session events come in through onPulsateSessionEvent. Each flow has no replay and 16
 * extra buffer slots, and every emit uses tryEmit, so callbacks never suspend; once a collector is
 * 16 events behind, the next event is dropped.
 */
package com.obvora.internal.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Turns the host app's activity and fragment callbacks into the SDK's app, activity and fragment
 * events, and relays the session events the managers post. Listeners collect the flows.
 */
class PulsateLifecycleManager : Application.ActivityLifecycleCallbacks,
    FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * The last resumed activity. It stays set while that activity is paused or stopped and is
     * cleared only when that same activity is destroyed.
     */
    var mCurrentActivity: Activity? = null
        private set
    /**
     * Started minus stopped activities. When one activity opens another, the new one starts before
     * the old one stops, so the count goes 1, 2, 1 and no stop and start pair is emitted.
     */
    private var mStartedActivities = 0

    /**
     * No replay: a collector that subscribes late misses everything emitted before it; with no
     * collector at all, events are discarded.
     */
    private val mSessionEvents = MutableSharedFlow<PulsateSessionEvent>(extraBufferCapacity = 16)
    private val mAppEvents = MutableSharedFlow<PulsateAppEvent>(extraBufferCapacity = 16)
    private val mActivityEvents = MutableSharedFlow<PulsateActivityEvent>(extraBufferCapacity = 16)
    private val mFragmentEvents = MutableSharedFlow<PulsateFragmentEvent>(extraBufferCapacity = 16)

    fun getPulsateSessionEventFlow(): Flow<PulsateSessionEvent> = mSessionEvents.asSharedFlow()
    fun getPulsateAppEventFlow(): Flow<PulsateAppEvent> = mAppEvents.asSharedFlow()
    fun getPulsateActivityEventFlow(): Flow<PulsateActivityEvent> = mActivityEvents.asSharedFlow()
    fun getPulsateFragmentEventFlow(): Flow<PulsateFragmentEvent> = mFragmentEvents.asSharedFlow()

    fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        mSessionEvents.tryEmit(event)
    }

    /**
     * True while at least one activity is started, that is, between OnAppStart and OnAppStop.
     */
    fun isAppInForeground(): Boolean = mStartedActivities > 0

    fun logCurrentState() {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER,
            "PulsateLifecycleManager - foreground: ${isAppInForeground()}, activity: ${mCurrentActivity?.javaClass?.simpleName}"
        )
    }

    /**
     * Only FragmentActivity hosts get fragment events; true makes the registration recursive, so
     * child fragments are reported too.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        (activity as? FragmentActivity)?.supportFragmentManager
            ?.registerFragmentLifecycleCallbacks(this, true)
    }

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old value: going from 0 to 1 emits OnAppStart, and going
        // from 1 to 2 emits nothing.
        if (mStartedActivities++ == 0) mAppEvents.tryEmit(PulsateAppEvent.OnAppStart)
    }

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = activity
        mActivityEvents.tryEmit(PulsateActivityEvent.OnActivityResumed(activity))
    }

    override fun onActivityPaused(activity: Activity) {
        mActivityEvents.tryEmit(PulsateActivityEvent.OnActivityPaused(activity))
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going below zero if a stop arrives without a matching
        // start; the pre-decrement emits OnAppStop only on the step from 1 to 0.
        if (mStartedActivities > 0 && --mStartedActivities == 0) mAppEvents.tryEmit(PulsateAppEvent.OnAppStop)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check stops the destruction of an older activity from clearing a newer
        // current one.
        if (mCurrentActivity === activity) mCurrentActivity = null
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        mFragmentEvents.tryEmit(PulsateFragmentEvent.OnFragmentResumed(f))
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        mFragmentEvents.tryEmit(PulsateFragmentEvent.OnFragmentPaused(f))
    }
}
