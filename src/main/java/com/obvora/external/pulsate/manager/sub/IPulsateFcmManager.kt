package com.obvora.external.pulsate.manager.sub

import com.google.firebase.messaging.RemoteMessage
import com.obvora.external.pulsate.listener.IPulsateBadgeUpdateListener
import com.obvora.external.pulsate.listener.IPulsateValueListener

/** Pushes: hand over received messages and tokens, the inbox badge, push on/off. */
interface IPulsateFcmManager {
    /** True when the message was the SDK's and is handled; false leaves it to the app. */
    fun onMessageReceived(remoteMessage: RemoteMessage?): Boolean
    fun onNewToken(token: String)
    fun setBadgeUpdateListener(listener: IPulsateBadgeUpdateListener?)
    fun isPushNotificationEnabled(listener: IPulsateValueListener<Boolean>?)
    fun setPushNotificationEnabled(enabled: Boolean)
}
