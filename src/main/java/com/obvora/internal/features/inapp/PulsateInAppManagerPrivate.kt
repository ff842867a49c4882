/*
 * Shows one in-app notification at a time over the current activity, retries failed attempts, and
 * records actions such as delivery, impression, click, dismiss, bounce and error. The public entry
 * points and activity resume all go through tryToShowInAppMessage. It launches a job that waits,
 * stores the notification, checks canShowInApp, builds the view on the main thread and shows it.
 * Any failure goes through handleInAppError to retryShowInAppMessage, which waits and tries again
 * with a higher retry count. Shared state is the current notification, the visible flag and three
 * job slots. Click, dismiss, timeout and session end reset all of it through deleteInAppMessage.
 */
package com.obvora.internal.features.inapp

import android.app.Activity
import android.app.Application
import android.view.ViewGroup

import com.obvora.external.pulsate.common.PulsateError
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppNotificationDTO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.inapp.entities.IPulsateInApp
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import com.obvora.internal.util.PulsateUtils

import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

/**
 * The application gives asset access and the DI container for error reporting. The data manager
 * gives in-app settings. The user use cases give the in-app-enabled flag and store user actions.
 */
class PulsateInAppManagerPrivate(
    private val mApplication: Application,
    private val mPulsateDataManager: PulsateDataManager,
    private val mPulsateUserUseCases: PulsateUserUseCases,
) : PulsateLifecycleListener() {

    /**
     * Last view that was shown. On activity pause it is told to swapActivity. deleteInAppMessage
     * drops it.
     */
    private var mPulsateInApp: IPulsateInApp? = null
    /**
     * Single slot for the running show or retry pipeline. Each new attempt cancels whatever is
     * here before replacing it, so only one pipeline runs at a time.
     */
    private var mShowInAppJob: Job? = null
    /**
     * Notification being handled now. The show job sets it after its delay. Equality with it
     * blocks duplicate starts from events and sessions. Activity resume shows it again. Its send
     * flags make sendInAppEvent send each event once.
     */
    private var mPulsateInAppNotification: PulsateInAppNotification? = null
    /**
     * True from a successful showInApp until a click, dismiss, activity pause or delete. While it
     * is true, canShowInApp refuses with InAppVisible, which is retried.
     */
    private var mPopupVisible: Boolean = false

    init { log("init") }

    /**
     * Needs a non-null current activity. If it is null, the NullPointerException reaches the
     * caller's catch and is handled as InAppBuildException. The settings are read by awaiting the
     * Rx source, so this must run in a coroutine.
     */
    private suspend fun buildInApp(inAppNotification: PulsateInAppNotification?): IPulsateInApp? {
        log("buildInApp() - inAppNotification: $inAppNotification")
        val activity = mCurrentActivity!!
        val pulsateSettings = mPulsateDataManager.getPulsateSettings().await()
        val viewGroup = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // Settings hold seconds and the view takes milliseconds, so an inAppDuration of 8 gives
        // 8000.
        val duration = pulsateSettings.inAppDuration * 1000
        // The in-app view has to be built on the main thread
        val inApp = withContext(Dispatchers.Main) {
            // Stops a pending showLastInAppNotification or retry job so it cannot start a second
            // attempt while this one builds. mShowInAppJob is left alone because this normally
            // runs inside it.
            mShowLastInAppJob?.cancel()
            mRetryInAppJob?.cancel()
            buildPulsateInApp(
                inAppNotification!!,
                viewGroup,
                duration,
            )
        }
        return inApp
    }

    /**
     * Sets up the builder with the parent content view and duration. Its listener sends click and
     * dismiss callbacks to this manager's handlers. The !! turns a null build result into an
     * exception, which the caller's catch reports as InAppBuildException.
     */
    private fun buildPulsateInApp(
        inApp: PulsateInAppNotification,
        parentView: ViewGroup,
        duration: Int,
    ): IPulsateInApp {
        log("buildPulsateInApp() - inApp: $inApp, parentView: $parentView, duration: $duration")
        val pulsateInApp = PulsateInAppBuilder()
            .inApp(inApp)
            .application(mApplication)
            .parentView(parentView)
            .duration(duration)
            .listener(object : PulsateInAppBuilder.IPulsateInAppListener {
                override fun onClick(
                    clickInApp: PulsateInAppNotification,
                    clickType: PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType,
                ) {
                    onInAppClick(clickInApp, clickType)
                }

                override fun onDismiss(
                    dismissInApp: PulsateInAppNotification,
                    dismissType: PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType,
                ) {
                    onInAppDismiss(dismissInApp, dismissType)
                }
            })

        return pulsateInApp.build()!!
    }

    /**
     * Checks run in order and the first one that fails decides the error. showAtLaunch skips only
     * the last check, the user's in-app setting. For example, showAtLaunch = true with in-app
     * disabled returns None.
     */
    private suspend fun canShowInApp(
        currentActivity: Activity?,
        inAppNotification: PulsateInAppNotification,
        showAtLaunch: Boolean,
    ): PulsateInAppError {
        log("canShowInApp()")

        if (mPopupVisible) {
            return PulsateInAppError.InAppVisible
        }

        if (currentActivity == null) {
            return PulsateInAppError.ActivityNull
        }

        if (currentActivity.isChangingConfigurations) {
            return PulsateInAppError.ActivityChangingConfig
        }

        if (currentActivity.isFinishing) {
            return PulsateInAppError.ActivityFinishing
        }

        if (!inAppNotification.isValid) {
            return PulsateInAppError.InAppIsNotValid
        }

        if (showAtLaunch) {
            return PulsateInAppError.None
        }

        // Reads stored user data from a suspend call, so this check costs a data read. That is why
        // it comes after the cheap activity and validity checks.
        val pulsateUserDataDBO = mPulsateUserUseCases.getUserData()
        if (!pulsateUserDataDBO.isInAppEnabled) {
            return PulsateInAppError.InAppIsDisabled(pulsateUserDataDBO)
        }

        log("canShowInApp() - true")
        return PulsateInAppError.None
    }

    /**
     * message is what gets logged as an error. None is the only case with shouldRetry false, so
     * every real failure leads to another attempt until the retry limit.
     */
    sealed class PulsateInAppError(val message: String, val shouldRetry: Boolean) {
        object None : PulsateInAppError("", false)
        object InAppVisible : PulsateInAppError("IN_APP ERROR - Can not show In App. Another In App is already visible. Showing the In App will be retried.", true)
        object ActivityNull : PulsateInAppError("IN_APP ERROR - Can not show In App. Activity is null. Showing the In App will be retried. Showing the In App will be retried.", true)
        object ActivityChangingConfig : PulsateInAppError("IN_APP ERROR - Can not show In App. Activity isChangingConfigurations. Showing the In App will be retried.", true)
        object ActivityFinishing : PulsateInAppError("IN_APP ERROR - Can not show In App. Activity is finishing. Showing the In App will be retried.", true)
        object InAppIsNotValid : PulsateInAppError("IN_APP ERROR - Can not show In App. In App is not valid.", true)
        /**
         * This case is special when retries run out: it makes the final report "in_app_bounce"
         * instead of "in_app_error".
         */
        class InAppIsDisabled(pulsateUserDataDBO: PulsateUserDataDBO) : PulsateInAppError("IN_APP ERROR - Can not show In App. In App is not enabled. Showing the In App will be retried. User data - $pulsateUserDataDBO", true)
        object InAppBuildFailed : PulsateInAppError("IN_APP ERROR - Can not show In App. buildPulsateInApp returned null.", true)
        class InAppBuildException(e: Exception) : PulsateInAppError("IN_APP ERROR - Can not show In App. Try / Catch exception. ${e.message}", true)
    }

    /**
     * The error is logged, which also reaches the error listener and New Relic. The retry count is
     * passed on unchanged, and retryShowInAppMessage uses it to decide on the next attempt.
     */
    private fun handleInAppError(
        inAppNotification: PulsateInAppNotification?,
        retry: Long,
        showAtLaunch: Boolean,
        inAppError: PulsateInAppError,
    ) {
        log(inAppError.message, true)
        if (inAppError.shouldRetry) {
            retryShowInAppMessage(inAppNotification, retry, showAtLaunch, inAppError)
        }
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. An
     * IOException is reported and gives null. A null name throws a NullPointerException instead,
     * which this catch does not handle.
     */
    private fun loadJSONFromAsset(jsonName: String?): String?  {
        var json: String? = null
        try {
            val metaData = mApplication.assets
            val inputStream: InputStream = metaData.open(jsonName!!)
            val inputSize: Int = inputStream.available()
            val inputBuffer = ByteArray(inputSize)
            inputStream.read(inputBuffer)
            inputStream.close()
            json = String(inputBuffer, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
        }
        return json
    }

    /**
     * Every message goes to the debug logger. With logAsError set it is also wrapped as a
     * PulsateError and reported.
     */
    private fun log(message: String, logAsError: Boolean = false, exception: Exception? = null) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "PulsateInAppManagerPrivate - $message")
        if (logAsError) { logPulsateError("PulsateInAppManagerPrivate - $message", exception) }
    }

    /**
     * Sends the error to the manager's error listener if one is registered, and always to New
     * Relic.
     */
    private fun logPulsateError(message: String, exception: Exception?) {
        val pulsateError = PulsateError.INAPP(message, exception)
        PulsateProvider.getDI(mApplication).pulsateManager().mPulsateErrorListener?.onError(pulsateError)
        PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtPulsateError(pulsateError)
    }

    /**
     * Any click ends the in-app. It is marked not visible, the click is recorded once and all
     * state is cleared, so resume will not show it again.
     */
    private fun onInAppClick(
        clickInApp: PulsateInAppNotification,
        clickType: PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType,
    ) {
        log("onInAppClick() - clickInApp: $clickInApp, clickType: $clickType")
        mPopupVisible = false
        sendInAppEvent(clickInApp.campaignGuid, "in_app_button_click_one")
        deleteInAppMessage()
    }

    private fun onInAppDismiss(
        dismissInApp: PulsateInAppNotification,
        dismissType: PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType,
    ) {
        log("onInAppDismiss() - dismissInApp: $dismissInApp, dismissType: $dismissType")
        mPopupVisible = false
        // Timeout and swipe/action dismissals record their event and clear state. Any other
        // dismiss type only clears the visible flag, so the notification stays current and the
        // next activity resume tries to show it again.
        if (dismissType == PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_TIMEOUT) {
            sendInAppEvent(dismissInApp.campaignGuid, "in_app_time_out")
            deleteInAppMessage()
        } else if (dismissType == PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_SWIPE ||
            dismissType == PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTION) {
            sendInAppEvent(dismissInApp.campaignGuid, "in_app_dismiss")
            deleteInAppMessage()
        }
    }

    /**
     * Cancelled by buildInApp, showLastInAppNotification and deleteInAppMessage.
     */
    internal var mRetryInAppJob: Job? = null
    /**
     * Attempts start at retry 0 and each failure schedules the next with retry + 1. The attempt
     * with retry 11 fails into retry > 10 and stops, which makes 12 attempts in total. Each retry
     * waits 5 s here plus the 1 s delay in tryToShowInAppMessage.
     */
    private fun retryShowInAppMessage(
        inAppNotification: PulsateInAppNotification?,
        retry: Long,
        showAtLaunch: Boolean,
        inAppError: PulsateInAppError) {
        log("retryShowInAppMessage() - inAppNotification: $inAppNotification, retry: $retry, force: $showAtLaunch, inAppError: $inAppError")
        if (retry > 10) {
            log("retryShowInAppMessage() - retry limit reached")
            inAppNotification?.let {
                log("retryShowInAppMessage() - inAppNotification != null")
                // "in_app_bounce" has a one-shot flag in sendInAppEvent. "in_app_error" has none,
                // so it is sent every time the limit is reached.
                if (inAppError is PulsateInAppError.InAppIsDisabled) {
                    log("retryShowInAppMessage() - inAppError is PulsateInAppError.InAppIsDisabled - Send IN_APP_BOUNCED")
                    sendInAppEvent(
                        it.campaignGuid,
                        "in_app_bounce",
                    )
                } else {
                    log("retryShowInAppMessage() - inAppError is not PulsateInAppError.InAppIsDisabled - Send IN_APP_ERROR")
                    sendInAppEvent(
                        it.campaignGuid,
                        "in_app_error",
                    )
                }
            }
            log("IN_APP ERROR - Can not show In App. Retry limit reached. Fail reason - ${inAppError.message}. In App - $inAppNotification", true)
            return
        }
        // Replacing the slot drops any other pending attempt. Cancelling this job during the delay
        // throws a CancellationException, which the catch takes, so a cancelled retry returns
        // without trying again.
        mShowInAppJob?.cancel()
        mShowInAppJob = mScope.launch(mHandler) {
            log("retryShowInAppMessage() - mShowInAppJob - launch")
            try {
                log("retryShowInAppMessage() - mShowInAppJob - try")
                delay(5000)
            } catch (e: Exception) {
                log("retryShowInAppMessage() - mShowInAppJob - catch - e: $e")
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                return@launch
            }
            try {
                log("retryShowInAppMessage() - mShowInAppJob - tryToShowInAppMessage()")
                // tryToShowInAppMessage cancels mShowInAppJob, which is this job. This job has no
                // work left, so nothing is lost. The next attempt runs as its own job in mScope.
                tryToShowInAppMessage(inAppNotification, retry + 1, showAtLaunch)
            } catch (e: Exception) {
                log("retryShowInAppMessage() - mShowInAppJob - catch - e: $e")
                PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
            }
        }
    }

    /**
     * Each event in the when runs once per notification: its flag is read and then cleared. Events
     * not listed, such as "in_app_time_out" and "in_app_error", are always sent. The flags come
     * from the current notification, not from campaignGuid. With no current notification the
     * default is to send.
     */
    private fun sendInAppEvent(
        campaignGuid: String,
        event: String,
    ) {
        log("sendInAppEvent() - campaignGuid: $campaignGuid, event: $event")
        var shouldSendEvent = true
        when (event) {
            "in_app_delivery" ->  {
                // Example: the first attempt sends delivery and sets sendDelivery to false.
                // Retries 1 to 11 call here again but send nothing.
                shouldSendEvent = mPulsateInAppNotification?.sendDelivery ?: true
                mPulsateInAppNotification?.sendDelivery = false
            }
            "in_app_bounce" ->  {
                shouldSendEvent = mPulsateInAppNotification?.sendBounce ?: true
                mPulsateInAppNotification?.sendBounce = false
            }
            "in_app_impression" ->  {
                shouldSendEvent = mPulsateInAppNotification?.sendImpression ?: true
                mPulsateInAppNotification?.sendImpression = false
            }
            "in_app_button_click_one" ->  {
                shouldSendEvent = mPulsateInAppNotification?.sendClick ?: true
                mPulsateInAppNotification?.sendClick = false
            }
            "in_app_dismiss" ->  {
                shouldSendEvent = mPulsateInAppNotification?.sendDismiss ?: true
                mPulsateInAppNotification?.sendDismiss = false
            }
        }
        log("sendInAppEvent() - shouldSendEvent: $shouldSendEvent")
        if (shouldSendEvent) {
            // Stored asynchronously. The flag is already cleared, so if the insert fails it is
            // reported but not sent again.
            mScope.launch(mHandler) {
                try {
                    log("sendInAppEvent() - try - insertUserAction")
                    mPulsateUserUseCases.insertUserAction(
                        campaignGuid,
                        event,
                        "campaign",
                        true,
                    )
                } catch (e: Exception) {
                    log("sendInAppEvent() - catch - e: $e")
                    PulsateProvider.getDI(mApplication).pulsateNewRelicManager().caughtException(e)
                }
            }
        }
    }

    /**
     * A null or empty notification is ignored. The empty check runs again inside the job, which is
     * needed because the notification is held across the delay.
     */
    private fun tryToShowInAppMessage(
        inAppNotification: PulsateInAppNotification?,
        retry: Long,
        showAtLaunch: Boolean,
    ) {
        log("tryToShowInAppMessage() - inAppNotification: $inAppNotification, retry: $retry, force: $showAtLaunch")

        if (inAppNotification == null || inAppNotification.isEmpty) {
            log("tryToShowInAppMessage() - inAppNotification == null || inAppNotification.isEmpty()")
            return
        }
        mShowInAppJob?.cancel()
        mShowInAppJob = mScope.launch(mHandler) {
            log("tryToShowInAppMessage() - mShowInAppJob - launch")
            if (inAppNotification == null || inAppNotification.isEmpty) {
                log("tryToShowInAppMessage() - mShowInAppJob - inAppNotification == null || inAppNotification.isEmpty()")
                return@launch
            }
            // Each call cancels the previous job, so calls closer together than this delay end up
            // as one attempt.
            delay(1000)
            mPulsateInAppNotification = inAppNotification
            // Delivery is recorded before the checks, so it is counted even when the in-app is
            // never shown.
            sendInAppEvent(inAppNotification.campaignGuid, "in_app_delivery")
            val inAppError = canShowInApp(mCurrentActivity, inAppNotification, showAtLaunch)
            if (inAppError !is PulsateInAppError.None) {
                log("tryToShowInAppMessage() - mShowInAppJob - inAppError !is PulsateInAppError.None - return@launch")
                handleInAppError(inAppNotification, retry, showAtLaunch, inAppError)
                return@launch
            }
            var inApp: IPulsateInApp? = null
            try {
                log("tryToShowInAppMessage() - mShowInAppJob - try")
                inApp = buildInApp(inAppNotification)
            } catch (error: Exception) {
                log("tryToShowInAppMessage() - mShowInAppJob - catch - error: $error")
                handleInAppError(inAppNotification, retry, showAtLaunch, PulsateInAppError.InAppBuildException(error))
                return@launch
            }
            try {
                if (inApp == null) {
                    log("tryToShowInAppMessage() - mShowInAppJob - try - inApp == null - return@launch")
                    handleInAppError(inAppNotification, retry, showAtLaunch, PulsateInAppError.InAppBuildFailed)
                    return@launch
                }
                log("tryToShowInAppMessage() - mShowInAppJob - try - showInApp")
                mPulsateInApp = inApp
                // The view is stored before showing so a pause can reach it. visible and
                // impression are set only if showInApp does not throw. If it throws, the catch
                // retries as InAppBuildException.
                inApp.showInApp(mCurrentActivity!!)
                mPopupVisible = true
                sendInAppEvent(
                    inAppNotification.campaignGuid,
                    "in_app_impression",
                )
            } catch (error: Exception) {
                log("tryToShowInAppMessage() - mShowInAppJob - catch - error: $error")
                handleInAppError(inAppNotification, retry, showAtLaunch, PulsateInAppError.InAppBuildException(error))
            }
        }
    }

    /**
     * Runs on the current activity's UI thread. If there is no current activity the event is
     * dropped. Resume starts a fresh attempt at retry 0 for the current notification. Pause marks
     * it not visible so the next resume is not blocked by InAppVisible.
     */
    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
        log("onPulsateActivityEvent() - event: $event")
        mCurrentActivity?.runOnUiThread(java.lang.Runnable {
            if (event is PulsateActivityEvent.OnActivityResumed) {
                log("onPulsateActivityEvent() - PulsateActivityEvent.OnActivityResumed")
                tryToShowInAppMessage(mPulsateInAppNotification, 0, false)
            } else if (event is PulsateActivityEvent.OnActivityPaused) {
                log("onPulsateActivityEvent() - PulsateActivityEvent.OnActivityPaused")
                mPopupVisible = false
                mPulsateInApp?.swapActivity()
            }
        })
    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) { }

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        log("onPulsateSessionEvent() - event: $event")
        if (event is PulsateSessionEvent.OnPulsateSessionEnd) {
            log("onPulsateSessionEvent() - PulsateSessionEvent.OnPulsateSessionEnd")
            mPulsateInAppNotification?.let {
                // The empty-string fallback keeps a missing campaign id from stopping the dismiss
                // being recorded and the state being cleared.
                sendInAppEvent(it.campaignGuid ?: "", "in_app_dismiss")
                deleteInAppMessage()
            }
        }
    }

    override fun onPulsateAppEvent(event: PulsateAppEvent) { }

    fun showInAppMessageFromEvent(inAppNotification: PulsateInAppNotification?) {
        log("showInAppMessageFromEvent() - inAppNotification: $inAppNotification")
        // Uses equals, so receiving the same notification again while it is current or being
        // retried does not start a new pipeline or reset the retry count.
        if (mPulsateInAppNotification == inAppNotification) {
            log("showInAppMessageFromEvent() - mPulsateInAppNotification == inAppNotification - return")
            return
        }
        tryToShowInAppMessage(inAppNotification, 0, false)
    }

    fun showInAppMessageFromSession(inAppNotification: PulsateInAppNotification?) {
        log("showInAppMessageFromSession() - inAppNotification: $inAppNotification")
        // Same duplicate guard as showInAppMessageFromEvent.
        if (mPulsateInAppNotification == inAppNotification) {
            log("showInAppMessageFromSession() - mPulsateInAppNotification == inAppNotification - return")
            return
        }
        tryToShowInAppMessage(inAppNotification, 0, false)
    }

    /**
     * Holds the delayed job started by showLastInAppNotification.
     */
    internal var mShowLastInAppJob: Job? = null
    /**
     * force becomes showAtLaunch, which skips the user in-app setting. With this 1 s delay and the
     * one in tryToShowInAppMessage, the attempt starts about 2 s after the call. A cancel during
     * the delay is caught and the job returns.
     */
    fun showLastInAppNotification(force: Boolean = false) {
        log("showLastInAppNotification() - force: $force")
        mShowLastInAppJob?.cancel()
        mRetryInAppJob?.cancel()
        mShowLastInAppJob = mScope.launch(mHandler) {
            try {
                delay(1000)
            } catch (error: Exception) {
                log("showLastInAppNotification() - error: $error")
                return@launch
            }
            try {
                tryToShowInAppMessage(mPulsateInAppNotification, 0, force)
            } catch (error: Exception) {
                log("showLastInAppNotification() - error: $error")
            }
        }
    }

    /**
     * Cancels all three job slots before clearing state, so no pending attempt can bring back the
     * notification afterwards.
     */
    fun deleteInAppMessage() {
        log("deleteInAppMessage()")
        mShowInAppJob?.cancel()
        mShowLastInAppJob?.cancel()
        mRetryInAppJob?.cancel()
        mPulsateInAppNotification = null
        mPulsateInApp = null
        mPopupVisible = false
    }

    //region Test In App
    fun getTestInApp(): PulsateInAppNotification? {
        log("getTestInApp()")
        val jsonName = "inapp1.json"
        val inAppString = loadJSONFromAsset(jsonName)
        // Gson returns null for a null JSON string, so a missing asset gives null instead of
        // throwing.
        val inAppNotificationDTO = PulsateUtils.gson.fromJson(inAppString, PulsateInAppNotificationDTO::class.java)
        return inAppNotificationDTO?.asDomainModel()
    }

    /**
     * Clears the visible flag so an in-app already on screen does not block the test. The asset
     * name comes from id, for example 2 gives "inapp2.json". There is no duplicate guard here.
     */
    fun showTestInApp(id: Int) {
        log("showTestInApp()")
        mPopupVisible = false
        val jsonName = "inapp$id.json"
        val inAppString = loadJSONFromAsset(jsonName)
        val inAppNotificationDTO = PulsateUtils.gson.fromJson(inAppString, PulsateInAppNotificationDTO::class.java)
        val inAppNotification = inAppNotificationDTO?.asDomainModel()
        tryToShowInAppMessage(inAppNotification, 0, false)
    }
    //endregion
}
