/*
 * Decides whether an incoming FCM message belongs to Pulsate and, if it does, handles it. A null
 * message, an empty data payload or a "sender" other than "Pulsate" returns false, so the app's
 * own service handles it. A Pulsate message whose "message" text contains "pulsate_test_mode" goes
 * to the debug manager. Any other Pulsate message is turned into a notification, shown with a
 * badge count from the FCM manager, and a "push_delivery" user action is then stored on a
 * background coroutine.
 */
package com.obvora.internal.features.fcm

import com.google.firebase.messaging.RemoteMessage
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.notification.PulsateNotification
import com.obvora.internal.util.PulsateUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal object PulsateFcmHandler {

    //<editor-fold desc="GLOBAL VARIABLES">
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Reports exceptions thrown inside launches that use it to the New Relic manager instead of
     * letting them escape the IO coroutine.
     */
    private val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }
    //</editor-fold>

    //<editor-fold desc="PRIVATE METHODS">
    private fun handlePulsateNotification(fcmDataPayload: Map<String, String>) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_FCM,
            PulsateLogTag.PULSATE_FCM,
            "PulsateFcmHandler - handlePulsateNotification - $fcmDataPayload",
        )
        // Serialising the string map to JSON and parsing it back fills PulsateNotification's
        // fields from the payload keys by name.
        val pulsateNotification = PulsateUtils.gson.fromJson(PulsateUtils.gson.toJson(fcmDataPayload), PulsateNotification::class.java)
        // A missing badge counts as 0. The manager adds its local per-GUID changes to it, and the
        // value it returns is the count that is shown.
        val badgeCount =
            PulsateProvider.getDI().pulsateManager().getPulsateFcmManager().updateBadgeCountFromPush(pulsateNotification?.mBadge ?: 0)
        pulsateNotification?.createAndShow(badgeCount)
        val pulsateUserUseCases = PulsateProvider.getDI().userUseCases()

        // The notification is already shown before this runs, so a failure here only loses the
        // delivery record.
        mScope.launch(mHandler) {
            // A missing GUID or type is stored as an empty string rather than skipping the action.
            pulsateUserUseCases.insertUserAction(
                pulsateNotification?.getNotificationGUID() ?: "",
                "push_delivery",
                pulsateNotification?.getNotificationType() ?: "",
                true,
            )
        }
    }
    //</editor-fold>

    //<editor-fold desc="INTERNAL METHODS">
    fun onMessageReceived(remoteMessage: RemoteMessage?): Boolean {
        remoteMessage ?: return false

        val payload = remoteMessage.data

        // Only handle messages if payload not empty (if empty it will be empty for sure for Pulsate ones).
        if (payload.isNotEmpty()) {
            PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_PULSATE_MANAGER,
                PulsateLogTag.PULSATE_FCM,
                "FCM Message data payload: ${remoteMessage.data}",
            )

            if (payload.containsKey("sender") && payload["sender"] == "Pulsate") {
                if (payload.containsKey("message")) {
                    val messageText = payload["message"]!!

                    // The marker can appear anywhere in the message text, not only as its whole
                    // value.
                    if (messageText.contains("pulsate_test_mode")) {
                        PulsateProvider.getDI().pulsateDebugManager().handlePulsateNotification(payload)
                        return true // Message passed to Pulsate notification handler
                    }
                }

                // Pulsate messages with no "message" key, or without the test marker, end up here.
                handlePulsateNotification(payload)
                return true // Message passed to Pulsate notification handler
            }
        }

        return false // Message to be handled by app's FCM service
    }

    fun onNewToken(token: String) {
        // Nothing is done with a new token here.
    }
    //</editor-fold>
}
