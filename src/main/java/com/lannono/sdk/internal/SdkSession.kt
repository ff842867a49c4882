package com.lannono.sdk.internal

import android.content.Context

/** The push handler's session with the gateway: its context, the push token gateway, the profile and the store. */
internal class SdkSession(
    val context: Context,
    val gateway: PushTokenRepository,
    val authenticator: ProfileRepository,
    val credentialStore: SecureStorage
)
