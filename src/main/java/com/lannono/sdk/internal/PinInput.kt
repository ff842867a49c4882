package com.lannono.sdk.internal

/** The digits of a PIN being entered on the pad. */
interface PinInput {
    fun isComplete(): Boolean
    fun isEmpty(): Boolean
    fun addDigit(digit: Int)
    fun getDigit(index: Int): Int
    fun filledCount(): Int
    fun deleteLastDigit()
    fun clear()
    fun count(): Int
}
