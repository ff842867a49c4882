package com.lannono.sdk.internal

/** The state of an authenticator's session after a revoke: the server's answer and the device's state. */
class SessionState(
    override val authenticatorId: Int,
    val response: String,
    val deviceState: DeviceState
) : AuthSubscription
