package com.lannono.sdk.internal

import com.lannono.cryptolib.JavaCryptoNative
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FixedLengthPinInputTest {

    private val crypto = JavaCryptoNative().also { it.clearStoredData() }

    private fun enter(input: FixedLengthPinInput, vararg digits: Int) {
        input.clear()
        digits.forEach { input.addDigit(it) }
    }

    @Test
    fun aCreatedPinIsConfirmedAndAWrongOneIsNot() {
        val input = FixedLengthPinInput(PinStore(crypto), 4)
        enter(input, 2, 5, 8, 0, 7)
        assertTrue(input.isComplete())
        assertEquals(4, input.filledCount())
        assertTrue(input.submit())

        enter(input, 2, 5, 8, 1)
        assertFalse(input.confirm())
        input.deleteLastDigit()
        input.addDigit(0)
        assertTrue(input.confirm())
    }

    @Test(expected = AssertionError::class)
    fun anIncompletePinCannotBeSubmitted() {
        val input = FixedLengthPinInput(PinStore(crypto), 4)
        enter(input, 1, 2)
        input.submit()
    }
}
