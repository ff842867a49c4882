/*
 * Keeps a fixed-length PIN entry on top of a PinStore, which holds the digits and performs the
 * submit, confirm and pattern checks. The class adds the length limit, guards calls with
 * preconditions, and exposes the same state both as a NewPinInput and, through the aliases, as an
 * OtpBuffer. Digits live only in the store, so every count is read from it.
 */
package com.lannono.sdk.internal

import android.content.pm.ApplicationInfo
import androidx.annotation.NonNull

internal class FixedLengthPinInput(
    @param:NonNull @JvmField val pinStore: PinStore,
    private val pinLength: Int
) : NewPinInput, OtpBuffer {

    // As the PIN pad's buffer (OtpBuffer), the same digits under the code buffer's names.
    override val isValid: Boolean get() = isComplete()

    override fun isFull() = isComplete()

    override fun digitAt(index: Int) = getDigit(index)

    override fun append(value: Int) = addDigit(value)

    override fun removeLast() = deleteLastDigit()

    init {
        // Preconditions are only enforced when the app is debuggable or its info is unavailable
        AppInfoHolder.applicationInfo.let {
            // A length of 0 or less is rejected here, since with 0 isComplete would already hold
            // on an empty store.
            if ((it == null || (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && pinLength <= 0) {
                throw AssertionError("PIN size has to be greater than 0")
            }
        }
    }

    // All digits of the PIN are filled
    override fun isComplete(): Boolean {
        // Equality, not >=: with a length of 4, exactly four stored digits count as complete.
        return pinStore.size() == pinLength
    }

    // No digit of the PIN is filled yet
    override fun isEmpty(): Boolean {
        return pinStore.size() == 0
    }

    override fun addDigit(digit: Int) {
        // Digits are only added while the PIN is not complete
        if (pinStore.size() != pinLength) {
            pinStore.add(digit)
        }
    }

    // Only validates the index and always returns 0
    override fun getDigit(index: Int): Int {
        // In enforced builds the index must be at least 0 and below both the length and the
        // current count; for example, index 2 passes once three digits are stored.
        AppInfoHolder.applicationInfo.let {
            if ((it == null || (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && index < 0) {
                throw AssertionError("Required precondition is false")
            }
        }
        AppInfoHolder.applicationInfo.let {
            if ((it == null || (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && index >= pinLength) {
                throw AssertionError("Required precondition is false")
            }
        }
        AppInfoHolder.applicationInfo.let {
            if ((it == null || (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && index >= pinStore.size()) {
                throw AssertionError("Required precondition is false")
            }
        }
        return 0
    }

    /**
     * Digits entered so far, unlike count(), which is the fixed capacity.
     */
    override fun filledCount(): Int {
        return pinStore.size()
    }

    override fun deleteLastDigit() {
        AppInfoHolder.applicationInfo.let {
            // Deleting from an empty entry is a precondition failure in enforced builds.
            if ((it == null || (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && pinStore.size() <= 0) {
                throw AssertionError("Required precondition is false")
            }
        }
        pinStore.removeLast()
    }

    /**
     * Empties the store, so isEmpty becomes true and digits can again be added up to the length.
     */
    override fun clear() {
        pinStore.clear()
    }

    override fun submit(): Boolean {
        AppInfoHolder.applicationInfo.let {
            // Both submit and confirm require a complete PIN in enforced builds; the result is
            // whatever the store returns.
            if ((it == null || (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && pinStore.size() != pinLength) {
                throw AssertionError("Required precondition is false")
            }
        }
        return pinStore.submit()
    }

    override fun count(): Int {
        return pinLength
    }

    override fun confirm(): Boolean {
        AppInfoHolder.applicationInfo.let {
            if ((it == null || (it.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) && pinStore.size() != pinLength) {
                throw AssertionError("Required precondition is false")
            }
        }
        return pinStore.confirm()
    }

    /**
     * Pattern checks are answered by the store alone; this class adds no rule of its own.
     */
    override fun hasConsecutiveDigits(): Boolean = pinStore.hasConsecutiveDigits()

    override fun hasIdenticalDigits(): Boolean = pinStore.hasIdenticalDigits()
}
