package com.obvora.internal.common

/**
 * Whether the SDK can reach its server; DISABLED carries the string resource to show the user.
 */
sealed class PulsateNetworkState(val connected: Boolean, val message: Int) {
    object ENABLED : PulsateNetworkState(true, 0)
    class DISABLED(message: Int) : PulsateNetworkState(false, message)
    object NONE : PulsateNetworkState(false, 0)
}
