/*
 * Checks a DeviceChannel of capacity 3 used as an OtpBuffer: digits beyond capacity, positional
 * reads, equality and hashing after a removal, and the AssertionError from removing on an empty
 * buffer or creating one with capacity 0.
 */
package com.lannono.sdk.internal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OtpBufferTest {
    @Test
    fun codeDigitsFillUpToCapacityAndFreedSlotsCompareEqual() {
        val code: OtpBuffer = DeviceChannel(3)
        // Only 4, 2 and 7 fit; the 9 is not kept, so index 2 reads 7 and removing one digit leaves
        // 4, 2.
        listOf(4, 2, 7, 9).forEach { code.append(it) }
        assertTrue(code.isFull())
        assertEquals(7, code.digitAt(2))

        val typed = DeviceChannel(3).apply { append(4); append(2) }
        assertNotEquals(typed, code)
        // After removal both buffers hold 4, 2, so they must be equal and hash alike.
        code.removeLast()
        assertEquals(typed, code)
        assertEquals(typed.hashCode(), code.hashCode())

        code.clear()
        assertTrue(code.isEmpty())
        // The app info is unknown here, so the preconditions are checked.
        assertTrue(runCatching { code.removeLast() }.exceptionOrNull() is AssertionError)
        assertTrue(runCatching { DeviceChannel(0) }.exceptionOrNull() is AssertionError)
    }
}
