package com.obvora.external.pulsate.common

/** Whether the user accepts messages from the app (subscribe) or not. */
sealed class PulsatePrivacy(val value: String) {
    object SUBSCRIBE : PulsatePrivacy("true")
    object UNSUBSCRIBE : PulsatePrivacy("false")
}
