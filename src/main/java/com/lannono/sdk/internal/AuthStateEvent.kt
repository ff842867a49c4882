package com.lannono.sdk.internal

/**
 * An authentication state change. The event bus hands these to their own observers only, keeping
 * the latest for each new one, and never stores them as the bus's last event.
 */
open class AuthStateEvent
