/*
 * Covers ErrorEvent.create. For some CallsignError codes it returns something that is not an
 * ErrorEvent, and for others an ErrorEvent that carries the code. Given an SdkException, it takes
 * the exception's code and message.
 */
package com.lannono.sdk.common.domain.bus

import com.lannono.sdk.CallsignError
import com.lannono.sdk.internal.SdkException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ErrorEventTest {
    @Test
    fun errorsTheSdkRecoversFromAreNotErrorEvents() {
        val handled = ErrorEvent.create(CallsignError.SDK_REINITIALIZATION_REQUIRED, "again")
        // SDK_REINITIALIZATION_REQUIRED gives a result that is not an ErrorEvent, even though a
        // message is supplied.
        assertFalse(handled is ErrorEvent)
        val shown = ErrorEvent.create(CallsignError.PIN_NON_MATCHING)
        assertTrue(shown is ErrorEvent)
        assertEquals(CallsignError.PIN_NON_MATCHING, shown.error)
    }

    @Test
    fun anExceptionGivesItsCodeAndMessage() {
        val event = ErrorEvent.create(SdkException(CallsignError.TLS_ERROR, "pin mismatch", null))
        assertTrue(event is ErrorEvent)
        assertEquals(CallsignError.TLS_ERROR, event.error)
        // The exception's message becomes developerMessage.
        assertEquals("pin mismatch", event.developerMessage)
    }
}
