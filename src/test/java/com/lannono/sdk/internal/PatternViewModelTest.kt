package com.lannono.sdk.internal

import android.view.MotionEvent
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker
import com.lannono.sdk.authentication.ui.pattern.PatternState
import com.lannono.sdk.common.domain.bus.ErrorEvent
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PatternViewModelTest {

    private class Input(var match: Boolean?) : PatternController {
        var cleared = 0
        var cancelled = 0
        var restarted = 0
        override fun isClearable() = false
        override fun clear() { cleared++ }
        override fun cancelInput() { cancelled++ }
        override fun getMaxLength() = 9
        override fun getPatternsMatch() = match
        override fun startPath(x: Int, y: Int) = Unit
        override fun addPoint(x: Int, y: Int) = Unit
        override fun clearPath() = Unit
        override fun submitPattern() = Unit
        override fun restartAuthentication() { restarted++ }
    }

    private val tracker = object : BehaviorTracker {
        var cancelled = 0
        override fun initTouch(width: Int, height: Int, screenEdgeLeftX: Int, screenEdgeTopY: Int) = Unit
        override fun recordTouch(event: MotionEvent) = Unit
        override fun authenticationCancelled() { cancelled++ }
        override fun stopAndGetData(): Single<DynamicData> = Single.never()
    }

    private val bus = ServiceLocator.getInstance().let {
        ServiceLocator.dispatch(arrayOf(it), 1258560046, -1258560043, 0) as EventBus
    }

    private fun dots(count: Int) = (0 until count).map { PatternDot.of(it / 3, it % 3) }

    private fun state(model: PatternViewModel): PatternState? {
        ShadowLooper.idleMainLooper()
        return model.state.value
    }

    @Test
    fun enrolmentConfirmationIsCheckedAgainstTheFirstPattern() {
        val input = Input(match = false)
        val model = PatternViewModel(input, tracker)
        val errors = bus.observeAndStore(ErrorEvent::class.java).test()

        assertFalse(model.validatePattern(dots(5), true))
        assertEquals(PatternState.DOES_NOT_MATCH, state(model))
        assertEquals(CallsignError.PATTERN_MISMATCH, errors.values().last().error)
        assertEquals(1, input.cleared)
        assertEquals(1, tracker.cancelled)

        // Outside enrolment the match is not asked for, and a matching confirmation passes.
        assertTrue(model.validatePattern(dots(5), false))
        input.match = true
        assertTrue(model.validatePattern(dots(8), true))
    }

    @Test
    fun patternMustHaveFiveDotsAndStayWithinTheMaximum() {
        val input = Input(match = true)
        val model = PatternViewModel(input, tracker)

        assertFalse(model.validatePattern(dots(4), false))
        assertEquals(PatternState.NOT_LONG_ENOUGH, state(model))
        assertTrue(model.validatePattern(dots(9), false))
        assertFalse(model.validatePattern(dots(10), false))
        assertEquals(PatternState.TOO_LONG, state(model))
        assertEquals(2, input.cancelled)

        // A controller that can't be wiped restarts its authentication on reset.
        model.reset()
        assertEquals(PatternState.INCORRECT, state(model))
        assertEquals(1, input.restarted)
    }
}
