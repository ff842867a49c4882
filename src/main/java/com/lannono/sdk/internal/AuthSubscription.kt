package com.lannono.sdk.internal

/** The subscription an authenticator's session runs under. */
interface AuthSubscription {
    val authenticatorId: Int
}
