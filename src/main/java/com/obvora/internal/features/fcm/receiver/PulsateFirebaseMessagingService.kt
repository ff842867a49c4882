package com.obvora.internal.features.fcm.receiver

import android.app.Application
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obvora.internal.PulsateProvider
import io.reactivex.rxjava3.core.Single

/** The SDK's FCM service: its pushes go to the FCM manager, a new token is stored with the session. */
class PulsateFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        PulsateProvider.getDI(application as Application).pulsateManager().onMessageReceived(message)
    }

    override fun onNewToken(token: String) {
        PulsateProvider.getDI(application as Application).pulsateManager().onNewToken(token)
    }

    companion object {
        /** The device's FCM registration token. */
        @JvmStatic
        fun getFcmToken(): Single<String> = Single.create { emitter ->
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token -> emitter.onSuccess(token) }
                .addOnFailureListener { e -> emitter.tryOnError(e) }
        }
    }
}
