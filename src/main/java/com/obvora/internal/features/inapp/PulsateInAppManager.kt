/*
 * Exposes the public in-app notification API and reacts to session lifecycle events, handing
 * display and deletion work to pulsateInAppManagerPrivate. A successful session start passes that
 * session's in-app notification on for display, and logout deletes the held message. The enabled
 * flag and the small-notification duration are written through the user and settings use cases
 * inside coroutines launched on mScope with mHandler. The duration is read back through an Rx
 * settings subscription. Callers get results asynchronously through optional IPulsateValueListener
 * callbacks.
 */
package com.obvora.internal.features.inapp

import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.external.pulsate.manager.sub.IPulsateInAppManager
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent

import kotlinx.coroutines.launch

class PulsateInAppManager(
    private val pulsateInAppManagerPrivate: PulsateInAppManagerPrivate,
    private val pulsateUserUseCases: PulsateUserUseCases,
    private val pulsateSettingsUseCases: PulsateSettingsUseCases,
    val pulsateDataManager: PulsateDataManager,
) : PulsateLifecycleListener(), IPulsateInAppManager {

    init {
        log("PulsateInAppManager - init")
    }

    private fun handleSessionEvent(event: PulsateSessionEvent) {
        log("PulsateInAppManager - handleSessionEvent()")
        // Only a successful start and a logout change in-app state; the default, block and end
        // events are ignored.
        when (event) {
            is PulsateSessionEvent.OnDefault -> {

            }

            is PulsateSessionEvent.OnPulsateSessionStart -> {
                // A failed start shows nothing; on success a null pulsateStartAndGetData still
                // reaches showInAppMessageFromSession, as a null notification, through the safe
                // call.
                if (event.success) {
                    val settingsData = event.pulsateStartAndGetData
                    pulsateInAppManagerPrivate.showInAppMessageFromSession(settingsData?.inAppNotification)
                }
            }

            is PulsateSessionEvent.OnPulsateSessionBlock -> {

            }

            is PulsateSessionEvent.OnPulsateSessionEnd -> {

            }

            is PulsateSessionEvent.OnPulsateLogout -> {
                pulsateInAppManagerPrivate.deleteInAppMessage()
            }
        }
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_IN_APP_MANAGER,
            PulsateLogTag.PULSATE_IN_APP_MANAGER,
            message
        )
    }

    override fun getSmallInAppNotificationDuration(listener: IPulsateValueListener<Int>?) {
        log("PulsateInAppManager - getSmallInAppNotificationDuration(listener = $listener)")
        // The observer forwards either inAppDuration or the error; with a null listener the
        // settings are still fetched but the result is dropped.
        pulsateDataManager.getPulsateSettings().subscribe(
            PulsateInAppManagerSmallDurationObserver(
                listener
            )
        )
    }

    override fun isInAppNotificationEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateInAppManager - isInAppNotificationEnabled(listener = $listener)")
        // Any Exception from getUserData goes to listener.onError rather than to mHandler; with a
        // null listener both outcomes are silently dropped.
        mScope.launch(mHandler) {
            try {
                val userData = pulsateUserUseCases.getUserData()
                listener?.onSuccess(userData.isInAppEnabled)
            } catch (e: Exception) {
                listener?.onError(e)
            }
        }
    }

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) = Unit

    override fun onPulsateAppEvent(event: PulsateAppEvent) {

    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {

    }

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        handleSessionEvent(event)
    }

    override fun setInAppNotificationEnabled(enabled: Boolean) {
        log("PulsateInAppManager - setInAppNotificationEnabled(enabled = $enabled)")
        // The flag is stored as the string "true" or "false"; the show step runs only after
        // updateUserData returns and is skipped if it throws.
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData(
                PulsateUserField.UPDATE_INAPP,
                if (enabled) "true" else "false"
            )
            // The new enabled value doubles as the force argument, so disabling passes false and
            // enabling passes true.
            pulsateInAppManagerPrivate.showLastInAppNotification(enabled)
        }
    }

    override fun setSmallInAppNotificationDuration(seconds: Int) {
        log("PulsateInAppManager - setSmallInAppNotificationDuration(seconds = $seconds)")
        // Zero or negative values return before any coroutine starts, leaving the stored duration
        // unchanged; 5, for example, is saved as the string "5".
        if (seconds <= 0) return
        mScope.launch(mHandler) {
            pulsateSettingsUseCases.updateSettings(
                PulsateSettingsField.UPDATE_IN_APP_DURATION,
                "$seconds"
            )
        }
    }

    fun showInAppMessageFromEvent(inAppNotification: PulsateInAppNotification) {
        log("PulsateInAppManager - showInAppMessageFromEvent(inAppNotification = $inAppNotification")
        // Unlike the session path, the caller supplies the notification directly, and it must be
        // non-null.
        pulsateInAppManagerPrivate.showInAppMessageFromEvent(inAppNotification)
    }


    override fun showLastInAppNotification(force: Boolean) {
        log("PulsateInAppManager - showLastInAppNotification()")
        pulsateInAppManagerPrivate.showLastInAppNotification(force)
    }

    fun showTestInApp(id: Int) {
        log("PulsateInAppManager - showTestInApp($id)")
        pulsateInAppManagerPrivate.showTestInApp(id)
    }
}
