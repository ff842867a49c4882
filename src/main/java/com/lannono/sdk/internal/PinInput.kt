package com.lannono.sdk.internal

/** The digits of a PIN being entered on the pad. */
interface PinInput : PinState {
    fun isComplete(): Boolean
    override val isValid: Boolean get() = isComplete()
    fun isEmpty(): Boolean
    fun addDigit(digit: Int)
    fun getDigit(index: Int): Int
    fun filledCount(): Int
    fun deleteLastDigit()
    override fun clear()
    fun count(): Int

    /** Whether the typed PIN is the user's kept one. */
    fun confirm(): Boolean
}
