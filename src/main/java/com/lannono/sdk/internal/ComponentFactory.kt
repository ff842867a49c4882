package com.lannono.sdk.internal

import android.content.Context

/** Makes the parts of the SDK's facade slices (PushNotificationHandler, SessionComponent) by the sum of the keys. */
class ComponentFactory {
    companion object {
        private val instance = ComponentFactory()

        @JvmStatic
        fun getInstance(): ComponentFactory = instance

        // 0: the notification manager of a context; 11: a push session (context, gateway, authenticator, store).
        @JvmStatic
        fun create(args: Array<Any?>, first: Int, second: Int, hash: Int): Any = when (first + second) {
            0 -> ServiceLocator.createManager(args[0] as Context)
            11 -> SdkSession(args[0] as Context, args[1] as PushTokenRepository, args[2] as ProfileRepository, args[3] as SecureStorage)
            else -> throw IllegalArgumentException("No product for key " + (first + second))
        }
    }
}
