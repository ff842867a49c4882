/*
 * Implements IPulsateManager by handing the session, user, in-app and FCM interfaces whole to the
 * matching feature managers through Kotlin interface delegation. The methods written here pass
 * calls on to the location, inbox, lifecycle, data and user-use-case managers. A change to the
 * location setting starts two paths that nothing here orders: a coroutine on an IO scope stores
 * the user field and then refreshes location tracking, while the data manager's
 * setLocationSettings runs apart from it. Failures on either path go to the DI's
 * pulsateNewRelicManager().caughtException instead of being thrown to the caller.
 */
package com.obvora.internal.pulsate

import android.app.Application
import com.obvora.external.pulsate.listener.IPulsateErrorListener
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener
import com.obvora.external.pulsate.manager.IPulsateManager
import com.obvora.external.pulsate.manager.sub.IPulsateFcmManager
import com.obvora.external.pulsate.manager.sub.IPulsateInAppManager
import com.obvora.external.pulsate.manager.sub.IPulsateSessionManager
import com.obvora.external.pulsate.manager.sub.IPulsateUserManager
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.PulsateFcmManager
import com.obvora.internal.features.feed.PulsateInboxManager
import com.obvora.internal.features.inapp.PulsateInAppManager
import com.obvora.internal.features.location.PulsateLocationManagerPrivate
import com.obvora.internal.features.session.PulsateSessionManager
import com.obvora.internal.features.user.PulsateUserManager
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK behind IPulsateManager: each part of the public API is the matching feature manager's.
 */
class PulsateManager internal constructor(
    private val mApplication: Application,
    private val mPulsateSessionManager: PulsateSessionManager,
    private val mPulsateUserManager: PulsateUserManager,
    private val mPulsateInAppManager: PulsateInAppManager,
    private val mPulsateFcmManager: PulsateFcmManager,
    private val mPulsateLocationManager: PulsateLocationManagerPrivate,
    private val mPulsateInboxManager: PulsateInboxManager,
    private val mPulsateLifecycleManager: PulsateLifecycleManager,
    private val mPulsateDataManager: PulsateDataManager,
    private val mPulsateUserUseCases: PulsateUserUseCases
) : IPulsateManager,
    IPulsateSessionManager by mPulsateSessionManager,
    IPulsateUserManager by mPulsateUserManager,
    IPulsateInAppManager by mPulsateInAppManager,
    IPulsateFcmManager by mPulsateFcmManager {

    /**
     * SupervisorJob keeps one failed launch from cancelling the whole scope, so later
     * setLocationUpdatesEnabled calls still run; Dispatchers.IO keeps the launched work off the
     * calling thread.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Takes exceptions thrown inside coroutines launched with it and reports them, so they don't
     * reach the thread's uncaught-exception handler.
     */
    private val mHandler = CoroutineExceptionHandler { _, e ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
    }

    /** Told of errors that have no request listener to go to. */
    @JvmField
    var mPulsateErrorListener: IPulsateErrorListener? = null

    /**
     * Without this JvmName, the property's default Java getter getPulsateFcmManager() would clash
     * with the function below. Java callers see it as pulsateFcmManager() instead, and both return
     * the same instance.
     */
    @get:JvmName("pulsateFcmManager")
    internal val pulsateFcmManager: PulsateFcmManager
        get() = mPulsateFcmManager

    internal fun getPulsateFcmManager(): PulsateFcmManager = mPulsateFcmManager

    private fun log(message: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, message)
    }

    /** Starts location tracking (it waits for permission and the user's switch by itself). */
    fun start() {
        log("PulsateManager - start()")
        mPulsateLocationManager.start()
    }

    /** Writes the state of every part to the log (sent with the logs in test mode). */
    fun logPulsateState() {
        log("PulsateManager - logPulsateState()")
        mPulsateLifecycleManager.logCurrentState()
        mPulsateSessionManager.logCurrentState()
        mPulsateLocationManager.logBeaconManagerState()
        mPulsateLocationManager.logGeofenceManagerState()
    }

    override fun setLocationUpdatesEnabled(enabled: Boolean) {
        log("PulsateManager - setLocationUpdatesEnabled($enabled)")
        // Inside one coroutine, update() starts only after updateUserData returns. The flag is
        // stored as the text "true" or "false".
        mScope.launch(mHandler) {
            mPulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_LOCATION_UPDATES, enabled.toString())
            mPulsateLocationManager.update()
        }
        // Independent of the coroutine above. The success handler is empty, and an error is
        // reported rather than thrown, so the caller never sees a failed save.
        mPulsateDataManager.setLocationSettings(enabled).subscribe(
            { },
            { e -> PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e) }
        )
    }

    override fun showFeed() {
        log("PulsateManager - showFeed()")
        mPulsateInboxManager.startInbox()
    }

    override fun setGeofenceListener(listener: IPulsateGeofenceListener?) {
        mPulsateLocationManager.setGeofenceListener(listener)
    }

    override fun setUserUnauthorizedListener(listener: IPulsateUserUnauthorizedListener?) {
        // The listener is stored in a field on the PulsateInboxManager class itself, not on this
        // instance, so it is shared across instances.
        PulsateInboxManager.mUserUnauthorizedListener = listener
    }

    override fun setErrorListener(listener: IPulsateErrorListener?) {
        // Passing null removes the listener.
        mPulsateErrorListener = listener
    }
}
