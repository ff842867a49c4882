/*
 * Drives PatternView with synthetic MotionEvents in a Robolectric activity and records what it
 * reports through a PatternListener. patternView lays out a fresh view as a fixed 300 px square
 * and attaches a Recorder, so touch coordinates fall on a three by three grid of dots. touch
 * builds, dispatches and recycles each event. One test draws a path and checks the order of the
 * reported dots; the other checks that a miss or a cancel reports no pattern.
 */
package com.lannono.sdk.authentication.ui.pattern

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import com.lannono.sdk.internal.PatternDot
import com.lannono.sdk.internal.PatternListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PatternViewTest {

    private class Recorder : PatternListener {
        var completed: List<PatternDot>? = null
        var cleared = 0
        override fun onProgress(pattern: List<PatternDot>) {}
        /**
         * toList keeps a snapshot of the pattern, independent of whatever list object the view
         * passes in.
         */
        override fun onComplete(pattern: List<PatternDot>) { completed = pattern.toList() }
        override fun onCleared() { cleared++ }
    }

    private fun touch(view: PatternView, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.onTouchEvent(event)
        // Each event is recycled once the view has handled it, which returns it to the MotionEvent
        // pool.
        event.recycle()
    }

    // 300 px square: cells of 100 px; a dot answers at x 40..100 of its column and y 20..80 of its row
    private fun patternView(): Pair<PatternView, Recorder> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = PatternView(activity, Robolectric.buildAttributeSet().build())
        view.layout(0, 0, 300, 300)
        val recorder = Recorder()
        view.setPatternListener(recorder)
        return view to recorder
    }

    @Test
    fun aDrawnPatternIsReportedWithTheDotItPassedOver() {
        val (view, recorder) = patternView()
        touch(view, MotionEvent.ACTION_DOWN, 70f, 50f)
        // The expected list includes dots that no event landed on. The jump from (0,0) to (2,2)
        // adds the centre dot (1,1). The move back along row 2 from x 270 to x 70 adds (2,1)
        // before (2,0); the first number of each pair is the row.
        touch(view, MotionEvent.ACTION_MOVE, 270f, 250f)
        touch(view, MotionEvent.ACTION_MOVE, 70f, 250f)
        touch(view, MotionEvent.ACTION_UP, 70f, 250f)

        assertEquals(
            listOf(PatternDot.of(0, 0), PatternDot.of(1, 1), PatternDot.of(2, 2), PatternDot.of(2, 1), PatternDot.of(2, 0)),
            recorder.completed,
        )
    }

    @Test
    fun touchesBetweenDotsOrACancelledGestureReportNoPattern() {
        val (view, recorder) = patternView()
        // x 10 and y 10 lie outside the dot's hit area, which starts at x 40 and y 20, so this
        // gesture ends with onCleared and not onComplete.
        touch(view, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(view, MotionEvent.ACTION_UP, 10f, 10f)
        assertEquals(1, recorder.cleared)

        touch(view, MotionEvent.ACTION_DOWN, 70f, 50f)
        // A cancel after touching a dot drops the gesture. Nothing is completed and currentPattern
        // is left empty.
        touch(view, MotionEvent.ACTION_CANCEL, 70f, 50f)
        assertEquals(null, recorder.completed)
        assertTrue(view.currentPattern.isEmpty())
    }
}
