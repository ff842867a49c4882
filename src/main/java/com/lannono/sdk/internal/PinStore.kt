package com.lannono.sdk.internal

/**
 * The PIN buffer kept by the native crypto library: digits never leave it, only their count and
 * the outcome of storing or comparing them.
 */
open class PinStore(private val crypto: NativeCryptoBridge) {

    fun size(): Int = crypto.getPinLength()

    fun add(digit: Int) {
        crypto.addDigitToPin(digit)
    }

    fun removeLast() {
        crypto.deleteLastPinDigit()
    }

    fun clear() {
        crypto.resetPin()
    }

    /** Keeps the entered PIN as the user's PIN (creation). */
    fun submit(): Boolean = crypto.storePin()

    /** Whether the entered PIN is the one kept (confirmation). */
    fun confirm(): Boolean = crypto.pinIsSameAsStoredPin()

    /** Whether the entered digits run in one step (1234, 9876). */
    fun hasConsecutiveDigits(): Boolean = crypto.pinIsConsecutiveDigits()

    /** Whether the entered digits are all the same. */
    fun hasIdenticalDigits(): Boolean = crypto.pinIsSameDigits()

    /** Length of the user's kept PIN. */
    fun pinLength(): Int = crypto.getUserPinLength()
}
