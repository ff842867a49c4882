package com.lannono.sdk.internal

/** A PIN being created: the rules it must pass before it is kept. */
interface NewPinInput : PinInput {
    fun hasConsecutiveDigits(): Boolean

    fun hasIdenticalDigits(): Boolean

    /** Keeps the typed PIN as the user's. */
    fun submit(): Boolean
}
