/*
 * Checks RandomProbeChecker and RandomValueCheck, which both emit true when a fault is found. The
 * probe treats a target that returns anything other than its input as a fault and retries a
 * throwing target under DefaultRetryPolicy. The value check counts a throwing transformer as a
 * fault instead of failing.
 */
package com.lannono.sdk.internal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The random-value probes: a target must hand back the value it is given. */
@RunWith(RobolectricTestRunner::class)
class RandomChecksTest {

    @Test
    fun theProbeFindsAFaultOnlyWhenItsTargetDoesNotEcho() {
        assertEquals(false, RandomProbeChecker { it }.check().blockingGet())
        assertEquals(true, RandomProbeChecker { it + 1 }.check().blockingGet())
    }

    @Test
    fun theProbeRetriesAFailingTargetAndGivesUpAfterItsRetries() {
        var calls = 0
        // The target throws on calls 1 and 2 and echoes on call 3, which is still within the
        // retries, so no fault is reported.
        assertEquals(false, RandomProbeChecker { if (++calls < 3) throw SdkException("busy") else it }.check().blockingGet())
        calls = 0
        val failure = runCatching { RandomProbeChecker { calls++; throw SdkException("down") }.check().blockingGet() }.exceptionOrNull()
        assertTrue(failure.toString(), failure is SdkException)
        // One first attempt plus MAX_RETRIES retries, after which the SdkException is passed on
        // rather than turned into a result.
        assertEquals(1 + DefaultRetryPolicy.MAX_RETRIES, calls)
    }

    @Test
    fun theValueCheckCountsAFailingTransformerAsAFault() {
        assertEquals(false, RandomValueCheck { it }.check().blockingGet())
        assertEquals(true, RandomValueCheck { it xor 1 }.check().blockingGet())
        assertEquals(true, RandomValueCheck { throw TransformException("down") }.check().blockingGet())
    }
}
