package com.lannono.sdk.internal

import android.content.Context
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.initialization.Configuration

/** Makes the parts of the SDK's facade slices (PushNotificationHandler, SessionComponent) by the sum of the keys. */
class ComponentFactory {
    internal fun createDeviceManager(
        context: Context?,
        configuration: Configuration,
        callbacks: DeviceCallbacks,
        identifiers: IdentifierProvider
    ) = DeviceManager(context, configuration, callbacks, identifiers)

    companion object {
        private val instance = ComponentFactory()

        @JvmStatic
        fun getInstance(): ComponentFactory = instance

        // 0: the notification manager of a context; 11: a push session (context, gateway, authenticator, store);
        // 13: the session's secure state; 14: the session's data collector (collection repository, request manager,
        // token provider).
        @JvmStatic
        fun create(args: Array<Any?>, first: Int, second: Int, hash: Int): Any = when (first + second) {
            0 -> ServiceLocator.createManager(args[0] as Context)
            11 -> SdkSession(args[0] as Context, args[1] as PushTokenRepository, args[2] as ProfileRepository, args[3] as SecureStorage)
            13 -> SecureStateHolder()
            14 -> SessionTokenCollector(args[2] as TokenProvider)
            else -> throw IllegalArgumentException("No product for key " + (first + second))
        }

        /** The session's token: its data source reads it. */
        @JvmStatic
        internal fun createTokenProvider(source: TokenDataSource, parameters: SessionParameters?): TokenProvider = source

        @JvmStatic
        internal fun createAuthenticatorProvider(controller: AuthFlowController?, presenter: UiPresenter) =
            AuthenticatorProvider(controller, presenter)
    }
}
