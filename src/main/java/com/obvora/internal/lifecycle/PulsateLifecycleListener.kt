/*
 * Base class that forwards the lifecycle manager's session, app, activity and fragment event flows
 * to four abstract handlers that subclasses implement. Each flow is collected in its own
 * coroutine, started in the constructor on one shared IO scope, so handlers run off the main
 * thread and may run concurrently with each other.
 */
package com.obvora.internal.lifecycle

import android.app.Activity
import com.obvora.internal.PulsateProvider
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class PulsateLifecycleListener {
    /**
     * The getter fetches the manager from the DI container on every access instead of caching it.
     */
    private val mPulsateLifecycleManager get() = PulsateProvider.getDI().pulsateLifecycleManager()
    internal val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }
    /**
     * SupervisorJob lets one collector fail without cancelling the other three; its exception goes
     * to mHandler.
     */
    internal val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + mHandler)
    val mCurrentActivity: Activity? get() = mPulsateLifecycleManager.mCurrentActivity

    /**
     * Collection starts while a subclass constructor may still be running, so handlers should not
     * depend on subclass fields being set yet.
     */
    init {
        mPulsateLifecycleManager.getPulsateSessionEventFlow()
            .onEach { onPulsateSessionEvent(it) }
            .launchIn(mScope)

        mPulsateLifecycleManager.getPulsateAppEventFlow()
            .onEach { onPulsateAppEvent(it) }
            .launchIn(mScope)

        mPulsateLifecycleManager.getPulsateActivityEventFlow()
            .onEach { onPulsateActivityEvent(it) }
            .launchIn(mScope)

        mPulsateLifecycleManager.getPulsateFragmentEventFlow()
            .onEach { onPulsateFragmentEvent(it) }
            .launchIn(mScope)
    }

    abstract fun onPulsateSessionEvent(event: PulsateSessionEvent)
    abstract fun onPulsateAppEvent(event: PulsateAppEvent)
    abstract fun onPulsateActivityEvent(event: PulsateActivityEvent)
    abstract fun onPulsateFragmentEvent(event: PulsateFragmentEvent)

    fun isAppInForeground(): Boolean = mPulsateLifecycleManager.isAppInForeground()
    fun logCurrentLifecycleState() = mPulsateLifecycleManager.logCurrentState()
}
