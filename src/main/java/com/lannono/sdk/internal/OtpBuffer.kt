package com.lannono.sdk.internal

/** The digits of a one-time code being typed. */
interface OtpBuffer {
    fun count(): Int
    fun isFull(): Boolean
    fun isEmpty(): Boolean
    fun filledCount(): Int
    fun digitAt(index: Int): Int
    fun append(value: Int)
    fun removeLast()
    fun clear()
}
