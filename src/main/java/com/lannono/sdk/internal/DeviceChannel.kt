/*
 * Holds the digits of a one-time password in a fixed-size buffer. Digits fill from index 0, and
 * filled marks the boundary that append, removeLast and clear move. Bounds checks throw
 * AssertionError only when the app is debuggable or its ApplicationInfo is unknown; release builds
 * skip them. Equality and the hash both cover capacity, filled and every digit slot.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo

class DeviceChannel(
    capacity: Int
) : OtpBuffer {

    @JvmField
    var capacity: Int
    @JvmField
    var digits: IntArray
    @JvmField
    var filled: Int = 0

    override fun count(): Int { return capacity }
    override fun isFull(): Boolean { return filled == capacity }
    override fun isEmpty(): Boolean { return filled == 0 }
    override fun filledCount(): Int { return filled }

    override fun digitAt(index: Int): Int {
        // Preconditions are only enforced when the app is debuggable or its info is unknown.
        val firstInfo = AppInfoHolder.applicationInfo
        // The checks require 0 <= index < filled. In release builds, an index from filled up to
        // capacity reads a zeroed slot instead of failing.
        if ((firstInfo == null || (firstInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && index < 0) {
            throw AssertionError("Required precondition is false")
        }
        val secondInfo = AppInfoHolder.applicationInfo
        if ((secondInfo == null || (secondInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && index >= capacity) {
            throw AssertionError("Required precondition is false")
        }
        val thirdInfo = AppInfoHolder.applicationInfo
        if ((thirdInfo == null || (thirdInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && index >= filled) {
            throw AssertionError("Required precondition is false")
        }
        return digits[index]
    }

    override fun append(value: Int) {
        // Appending to a full buffer is silently ignored: with capacity 6 and filled 6, append(3)
        // changes nothing.
        if (filled != capacity) {
            digits[filled++] = value
        }
    }

    override fun removeLast() {
        val info = AppInfoHolder.applicationInfo
        if ((info == null || (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && filled <= 0) {
            throw AssertionError("Required precondition is false")
        }
        // The freed slot is zeroed so that equals and hashCode, which read the whole array, match
        // for buffers holding the same entered digits.
        filled -= 1
        digits[filled] = 0
    }

    override fun clear() {
        // Goes through removeLast so every slot is zeroed on the way down.
        while (filled > 0) { removeLast() }
    }

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is DeviceChannel -> return false
            capacity != other.capacity -> return false
            filled != other.filled -> return false
            else -> return digits.contentEquals(other.digits)
        }
    }

    override fun hashCode(): Int {
        var result = digits.contentHashCode()
        result = result * 31 + capacity
        result = result * 31 + filled
        return result
    }

    init {
        val info = AppInfoHolder.applicationInfo
        // In release builds a capacity of 0 passes, which makes isFull and isEmpty both true.
        if ((info == null || (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && capacity <= 0) {
            throw AssertionError("OTP size has to be greater than 0")
        }
        this.capacity = capacity
        digits = IntArray(capacity)
    }
}
