package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import com.lannono.sdk.common.domain.bus.ErrorEvent
import com.lannono.sdk.common.domain.bus.RequestCompletedEvent
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    // The bus as the SDK's own callers get it: the service locator's product for the key sum 3.
    private val bus = ServiceLocator.getInstance().let {
        ServiceLocator.dispatch(arrayOf(it), 1258560046, -1258560043, System.identityHashCode(it)) as EventBus
    }

    @Test
    fun postedEventReachesItsObserversAndWaitsForTheNextOne() {
        // The bus is process-wide: take an error that an earlier test left stored.
        bus.observeAndStore(ErrorEvent::class.java).test().dispose()
        val seen = bus.observe(ErrorEvent::class.java).test()
        val error = ErrorEvent.createErrorEvent(CallsignError.PIN_NON_MATCHING, null)
        bus.postEvent(error)
        seen.assertValue(error)

        // The last event is kept for the next observer until one takes it with observeAndStore.
        bus.observeAndStore(ErrorEvent::class.java).test().assertValue(error)
        bus.observe(ErrorEvent::class.java).test().assertNoValues()
        bus.observe(RequestCompletedEvent::class.java).test().assertNoValues()
    }

    @Test
    fun authStateEventsGoToTheirOwnObserversOnly() {
        val before = bus.value
        val state = AuthStateEvent()
        bus.postEvent(state)
        bus.observe(AuthStateEvent::class.java).test().assertValue(state)
        assertSame(before, bus.value)
    }

    @Test
    fun unregisteredEventIsRefusedWhileTheAppIsDebuggable() {
        val before = bus.value
        val error = runCatching { bus.postEvent("not an event") }.exceptionOrNull()
        assertTrue(error is AssertionError)
        assertSame(before, bus.value)
    }
}
