package com.lannono.sdk.internal

/** The digits of a one-time code being typed. */
interface OtpBuffer : PinState {
    fun count(): Int
    fun isFull(): Boolean
    override val isValid: Boolean get() = isFull()
    fun isEmpty(): Boolean
    fun filledCount(): Int
    fun digitAt(index: Int): Int
    fun append(value: Int)
    fun removeLast()
    override fun clear()
}
