/*
 * Checks that a collector already waiting on StringEventBus.eventFlow receives the empty string
 * that emitEmptyEvent sends.
 */
package app.support

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StringEventBusTest {
    @Test
    fun aCollectorReceivesTheTimerResetEvent() = runBlocking {
        // UNDISPATCHED runs the block at once up to its first suspension, so first() is already
        // collecting before the emit on the next line.
        val received = async(start = CoroutineStart.UNDISPATCHED) { StringEventBus.eventFlow.first() }
        StringEventBus.emitEmptyEvent()
        assertEquals("", received.await())
    }
}
