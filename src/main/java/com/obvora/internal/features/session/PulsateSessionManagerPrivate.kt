/*
 * Runs a session state machine for the app. start() reads stored settings and, under a fair lock,
 * checks and sets the isSessionActive, isSessionStarting and manageSessions flags. It then
 * requests a session from the data manager, retries after a delay, or returns Blocked. The
 * request's success handler marks the session active through setSessionState, or, if an app stop
 * cleared both flags meanwhile, calls PulsateSendEndSession instead. Lifecycle callbacks drive the
 * other side: an app stop ends the session and a logout clears manageSessions, while
 * logCurrentState dumps the flags and three async lookups for debugging.
 */
package com.obvora.internal.features.session

import android.app.Application

import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.common.PulsateResource
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.receiver.PulsateFirebaseMessagingService
import com.obvora.internal.features.feed.PulsateInboxManager
import com.obvora.internal.features.session.jobs.PulsateSendEndSession
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent

import kotlinx.coroutines.rx3.rxSingle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver

import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * The flags below are written from lifecycle callbacks and from Rx callbacks, but only start()
 * reads and sets them while holding mLock.
 */
internal class PulsateSessionManagerPrivate(private val mApplication: Application,
                                            private val mPulsateDataManager: PulsateDataManager
): PulsateLifecycleListener() {

    companion object {
        /**
         * Static, so all instances share it; it is set true on each successful session request and
         * never cleared in this class.
         */
        @JvmField
        var shouldUseGetData: Boolean = false
    }

    /**
     * Becomes true only through setSessionState(true) in initSession's success path; every
     * setSessionState(false) call clears it.
     */
    private var isSessionActive = false
    /**
     * Reloaded from the stored settings on each start() attempt, so a false written by stopPulsate
     * lasts only until the next start().
     */
    private var manageSessions = false
    /**
     * Used only for debug output; it holds either the last response data or "ERROR - " plus the
     * exception message.
     */
    private var lastResponse: String? = null
    /**
     * Set under the lock in start(); every setSessionState call clears it, whichever value is
     * passed.
     */
    private var isSessionStarting = false
    /**
     * Re-entry guard for logCurrentState, cleared only from the FCM token callbacks.
     */
    private var mIsLoggingState = false

    init {
        log("PulsateSessionManagerPrivate - init")
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, message)
    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {
        log("PulsateSessionManagerPrivate - onPulsateFragmentEvent(event == $event)")
    }

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
        log("PulsateSessionManagerPrivate - onPulsateActivityEvent(event == $event)")
    }

    override fun onPulsateAppEvent(event: PulsateAppEvent) {
        log("PulsateSessionManagerPrivate - onPulsateAppEvent()")
        // Only OnAppStop is handled; every other app event just gets logged.
        when (event) {
            is PulsateAppEvent.OnAppStop -> {
                PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN")
                PulsateInboxManager.mUnauthorizedIntent = null
                endSession()
            }
        }
    }

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        log("PulsateSessionManagerPrivate - onPulsateSessionEvent()")
        when (event) {
            is PulsateSessionEvent.OnPulsateLogout -> {
                stopPulsate()
            }
        }
    }

    /**
     * Waits five seconds, then tries again with the counter raised by one. From start(x, 0), a
     * sixth failed attempt at counter 5 gives an Error value after six timers (30 seconds). The
     * failure arrives as a PulsateResource.Error item, not as an Rx error.
     */
    private fun retryStart(aliasChanged: Boolean, retryCounter: Int, reason: String): Single<PulsateResource<PulsateStartAndGetData>> {
        log("PulsateSessionManagerPrivate - retryStart(aliasChanged == $aliasChanged)")
        return Single.timer(5, TimeUnit.SECONDS).flatMap {
            log("PulsateSessionManagerPrivate - retryStart() - retrying")
            if (retryCounter < 5) {
                start(aliasChanged, retryCounter + 1)
            } else {
                Single.just(PulsateResource.Error<PulsateStartAndGetData>(Throwable("startSession failed. Too many retries. Reason: $reason")))
            }
        }
    }

    /**
     * Returns Blocked when a session is already active or starting, unless aliasChanged forces a
     * new request. Every branch unlocks before returning the next Single, so the lock is never
     * held during the timer or the session request.
     */
    fun start(aliasChanged: Boolean, retryCounter: Int): Single<PulsateResource<PulsateStartAndGetData>> {
        log("PulsateSessionManagerPrivate - start(aliasChanged == $aliasChanged)")
        return mPulsateDataManager.getPulsateSettings().flatMap { pulsateSettings ->
            // The lock is released before each follow-up call is made
            mLock.lock()
            // In unit test mode the foreground check is skipped.
            if (!PulsateDebugLogger.UNIT_TEST_MODE) {
                if (!isAppInForeground()) {
                    mLock.unlock()
                    return@flatMap retryStart(aliasChanged, retryCounter,"startSession failed. isAppInForeground is false")
                }
            }
            manageSessions = pulsateSettings.sessionStart
            if (!manageSessions) {
                mLock.unlock()
                return@flatMap retryStart(aliasChanged, retryCounter,"startSession failed. manageSessions is false")
            }
            // Setting isSessionStarting here, while still locked, is what makes a concurrent
            // start() see the session as starting and return Blocked.
            if ((!isSessionActive && !isSessionStarting) || aliasChanged) {
                manageSessions = true
                isSessionStarting = true
                mLock.unlock()
                return@flatMap startSession()
            } else {
                mLock.unlock()
                return@flatMap Single.just(PulsateResource.Blocked<PulsateStartAndGetData>())
            }
        }
    }

    /**
     * Sets the same flags start() already set under the lock, then delegates to initSession.
     */
    private fun startSession(): Single<PulsateResource<PulsateStartAndGetData>> {
        log("PulsateSessionManagerPrivate - startSession()")
        manageSessions = true
        isSessionStarting = true
        return initSession()
    }

    private fun initSession(): Single<PulsateResource<PulsateStartAndGetData>> {
        log("PulsateSessionManagerPrivate - initSession()")
        // firstOrError takes only the first emission and fails if the source completes empty.
        // doOnError does not swallow the error; it still reaches the subscriber. Clearing the
        // state there lets a later start() run instead of returning Blocked.
        return mPulsateDataManager.startSessionGetData().firstOrError().doOnError { exception ->
            lastResponse = "ERROR - ${exception.message}"
            setSessionState(false)
        }.doOnSuccess {
            lastResponse = it.data.toString()
            // Both flags are clear when the app stopped while the request was in flight, so the
            // new session is ended instead of being marked active.
            if (!isSessionStarting && !isSessionActive) {
                PulsateSendEndSession(mApplication, PulsateConstants.SendDataMethod.DIRECT).tryAgain()
            } else {
                setSessionState(true)
            }
            shouldUseGetData = true
        }
    }

    /**
     * Both branches leave both flags clear. If a start is in flight, clearing isSessionStarting
     * here sends initSession's success path down the end-session branch.
     */
    private fun endSession() {
        log("PulsateSessionManagerPrivate - endSession()")
        if (isSessionActive) {
            setSessionState(false)
            PulsateSendEndSession(mApplication, PulsateConstants.SendDataMethod.DIRECT).tryAgain()
        } else {
            log("PulsateSessionManagerPrivate - endSession() - Trying to end session but session isnt active")
            setSessionState(false)
        }
    }

    /**
     * Because isSessionStarting is always cleared, both true and false mean no start is in
     * progress. This is not guarded by mLock.
     */
    fun setSessionState(_sessionState: Boolean) {
        log("Setting Session state to $_sessionState")
        isSessionActive = _sessionState
        isSessionStarting = false
    }

    /**
     * Stops session handling until the next start() reloads manageSessions from settings.
     */
    fun stopPulsate() {
        log("PulsateSessionManagerPrivate - stopPulsate()")
        manageSessions = false
        setSessionState(false)
    }

    /**
     * Read without the lock, so it reflects the last write seen by the calling thread.
     */
    val sessionState get() = isSessionActive

    /**
     * Because only the FCM token callbacks reset the guard, further calls return early until that
     * lookup succeeds or fails. The other two lookups do not affect this.
     */
    fun logCurrentState() {
        log("PulsateSessionManagerPrivate - logCurrentState()")
        if (mIsLoggingState) {
            return
        }
        mIsLoggingState = true
        log("\n\n\n\n\n\n---------------------------------------------------------------------------------\n")
        log("PulsateSessionManagerPrivate - logCurrentState() - manageSessions == $manageSessions")
        log("PulsateSessionManagerPrivate - logCurrentState() - isSessionActive == $isSessionActive")
        log("PulsateSessionManagerPrivate - logCurrentState() - isSessionStarting == $isSessionStarting")
        log("PulsateSessionManagerPrivate - logCurrentState() - Last session response $lastResponse")
        // Results are delivered on the main thread; errors are ignored and nothing is disposed.
        mPulsateDataManager.getPulsateSettings()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: SingleObserver<PulsateSettingsDBO> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(pulsateSettingsDBO: PulsateSettingsDBO) {
                    log("PulsateSessionManagerPrivate - logCurrentState() - getPulsateSettings() == $pulsateSettingsDBO")
                }

                override fun onError(e: Throwable) {
                }
            })
        // rxSingle wraps the suspending user-data call as a Single, so it can be subscribed like
        // the other two lookups.
        rxSingle {
            PulsateProvider.getDI().userUseCases().getUserData()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: SingleObserver<PulsateUserDataDBO> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(pulsateUserDataDBO: PulsateUserDataDBO) {
                    log("PulsateSessionManagerPrivate - logCurrentState() - getPulsateCurrentUserData() == $pulsateUserDataDBO")
                }

                override fun onError(e: Throwable) {
                }
            })
        PulsateFirebaseMessagingService.getFcmToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: SingleObserver<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(fcmToken: String) {
                    log("PulsateSessionManagerPrivate - logCurrentState() - getFcmToken() == $fcmToken")
                    log("\n---------------------------------------------------------------------------------\n")
                    mIsLoggingState = false
                }

                override fun onError(e: Throwable) {
                    log("\n---------------------------------------------------------------------------------\n")
                    mIsLoggingState = false
                }
            })
        logCurrentLifecycleState()
    }

    /**
     * Fair lock (true): threads waiting in start() acquire it in arrival order. It is created
     * during construction, before any start() call can use it.
     */
    private val mLock = ReentrantLock(true)

}
