/*
 * Handles the quick-reply action on a push notification: the broadcast carries a guid and a type
 * as extras, onReceive reads the typed text from RemoteInput and logs a reply action on a
 * background coroutine. It then sends the text through PulsateThreadUtils, to a card when the type
 * is "card" and otherwise to the talk thread. Whether the send succeeds or fails,
 * dismissNotification posts a short "replied" notification under the guid's hash and removes it
 * five seconds later.
 */
package com.obvora.internal.features.fcm.receiver

import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput

import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.feed.messages.PulsateMessage
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.feed.thread.PulsateThreadUtils
import com.obvora.internal.util.PulsateDeviceUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

/**
 * Registered as the broadcast target of the PendingIntent from getPendingIntent, so the extra keys
 * written there must match the ones onReceive reads.
 */
class PulsateNotificationQuickReplyService : BroadcastReceiver() {

    /**
     * A SupervisorJob keeps one failed insert from cancelling the other coroutines launched in
     * this scope, and Dispatchers.IO keeps the database work off the main thread.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Passed to each launch so that a thrown insert error is reported through the DI exception
     * manager and does not crash the receiver.
     */
    private val mHandler = CoroutineExceptionHandler { _, throwable ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
    }

    companion object {
        /**
         * A null type is stored as a null extra, which onReceive reads back as null and so routes
         * to the talk path.
         */
        fun getPendingIntent(application: Application?, guid: String, type: String?): PendingIntent {
            val intent = Intent(application, PulsateNotificationQuickReplyService::class.java)
            intent.putExtra("PULSATE_GUID", guid)
            intent.putExtra("PULSATE_TYPE", type)
            // From Android S onward a PendingIntent must state its mutability, and it must be
            // mutable so the system can add the RemoteInput text to the intent.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // The request code is the hash of the guid plus "reply", so each guid gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras when the same guid is
            // built again.
            return PendingIntent.getBroadcast(application, "${guid}reply".hashCode(), intent, flags)
        }
    }

    private fun dismissNotification(context: Context, guid: String) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - dismissNotification - guid: $guid guid.hashCode: ${guid.hashCode()}")
        // Build a temporary dummy notification
        val channelId = context.getString(R.string.pulsate_notification_channel_id)
        val dummyNotification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentText(context.getString(R.string.pulsate_notification_replied))
            .build()
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // Only the post depends on the permission; the cancel below runs either way, and
        // cancelling an id that was never posted does nothing.
        if(PulsateDeviceUtils.isPushPermissionGranted()){
            notificationManagerCompat.notify(guid.hashCode(), dummyNotification)
        }
        // Arrange its timely removal
        Completable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : CompletableObserver{
                // The timer runs on a background scheduler, and observeOn moves this cancel to the
                // main thread; the cancel uses the same guid hash as the notify call above.
                override fun onComplete() {
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - dismissNotification onComplete - guid: $guid guid.hashCode: ${guid.hashCode()}")
                    notificationManagerCompat.cancel(guid.hashCode())
                }

                // The notification is still cancelled on error, so the "replied" notice never
                // stays up.
                override fun onError(e: Throwable) {
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - dismissNotification onError - guid: $guid guid.hashCode: ${guid.hashCode()}")
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                    notificationManagerCompat.cancel(guid.hashCode())
                }

                override fun onSubscribe(d: Disposable) {}

            }
        )
    }

    private fun getMessageText(intent: Intent): CharSequence? {
        // Returns null when the intent carries no RemoteInput results, and the text is read under
        // the key "key_text_reply".
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        return remoteInput?.getCharSequence("key_text_reply")
    }

    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            // A missing guid or type becomes "", and an empty type falls through to the talk path
            // below.
            val guid = extras.getString("PULSATE_GUID", "")
            val destination = extras.getString("PULSATE_TYPE", "")

            // If no reply text was entered, the receiver returns without recording an action or
            // sending anything.
            val message = getMessageText(intent) ?: return
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - guid: $guid destination: $destination message: $message")
            
            if(destination == "card"){
                val userUseCases = PulsateProvider.getDI().userUseCases()
                // The insert runs on its own coroutine and does not wait for the send, so the
                // action is recorded even if the send later fails.
                mScope.launch(mHandler) {
                    userUseCases.insertUserAction(
                        guid, "push_button_click_reply",
                        "campaign", true
                    )
                }
                // Success and failure both end in dismissNotification. If onNext fires more than
                // once, the "replied" notification is posted and cancelled once for each call.
                PulsateThreadUtils.sendMessageForCard(guid, message.toString(), object : Observer<PulsateMessage> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(response: PulsateMessage) {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - sendMessageForCard onNext")
                        dismissNotification(context, guid)
                    }

                    override fun onError(e: Throwable) {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - sendMessageForCard onError")
                        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                        dismissNotification(context, guid)
                    }

                    override fun onComplete() {}
                })
                // Without this return, a card reply would also be sent down the talk path below.
                return
            }

            // This path handles every type other than "card", including "" and null, and records
            // the action with the "talk" category.
            val userUseCases = PulsateProvider.getDI().userUseCases()
            mScope.launch(mHandler) {
                userUseCases.insertUserAction(
                    guid, "push_button_click_reply",
                    "talk", true
                )
            }
            PulsateThreadUtils.sendMessage(guid, message.toString(), object : Observer<PulsateMessage> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: PulsateMessage) {
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - sendMessage onNext")
                    dismissNotification(context, guid)
                }

                // The error is reported, and the user still sees the "replied" notice, just as on
                // success.
                override fun onError(e: Throwable) {
                    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_FCM, PulsateLogTag.PULSATE_FCM, "PulsateNotificationQuickReplyService - sendMessage onError")
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                    dismissNotification(context, guid)
                }

                override fun onComplete() {}
            })
        }
    }
}
