package com.lannono.sdk.internal

/** A PIN or code as entered so far, as the PIN authenticators check it. */
interface PinState {
    /** Whether every digit is in. */
    val isValid: Boolean

    fun clear()
}
