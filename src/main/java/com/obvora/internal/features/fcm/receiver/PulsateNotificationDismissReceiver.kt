/*
 * Records a swiped-away push as a "push_dismiss" user action. getPendingIntent builds the
 * broadcast with the push's guid and type. onReceive reads both extras back, ignores the broadcast
 * if either one is missing, and stores the action on an IO coroutine while the broadcast is held
 * open.
 */
package com.obvora.internal.features.fcm.receiver

import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obvora.internal.PulsateProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Records that the user swiped a push away ("push_dismiss" of the campaign or talk). */
class PulsateNotificationDismissReceiver : BroadcastReceiver() {

    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onReceive(context: Context, intent: Intent) {
        val guid = intent.getStringExtra(EXTRA_GUID) ?: return
        val type = intent.getStringExtra(EXTRA_TYPE) ?: return
        val di = PulsateProvider.getDI(context.applicationContext as Application)
        // Built on each receive because the DI container is reached through this call's context.
        val handler = CoroutineExceptionHandler { _, e -> di.pulsateNewRelicManager().caughtException(e) }
        // goAsync keeps the broadcast alive after onReceive returns. The finally block finishes it
        // even when the insert throws, so the system is not left waiting.
        val pendingResult = goAsync()
        mScope.launch(handler) {
            try {
                di.userUseCases().insertUserAction(guid, "push_dismiss", type, true)
            } finally {
                pendingResult.finish()
            }
        }
    }

    companion object {
        private const val EXTRA_GUID = "PULSATE_GUID"
        private const val EXTRA_TYPE = "PULSATE_TYPE"

        fun getPendingIntent(application: Application, guid: String, type: String): PendingIntent {
            val intent = Intent(application, PulsateNotificationDismissReceiver::class.java)
                .putExtra(EXTRA_GUID, guid)
                .putExtra(EXTRA_TYPE, type)
            // The request code is the guid's hash, so a later push with the same guid matches the
            // earlier intent, and FLAG_UPDATE_CURRENT replaces its type extra.
            return PendingIntent.getBroadcast(
                application, guid.hashCode(), intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
