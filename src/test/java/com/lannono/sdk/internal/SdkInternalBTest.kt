/*
 * Holds small independent checks. TouchTracker writes down and move coordinates into a TouchState
 * and resets them to -1 on release. PresentationDisplaySignal reports a successful false under
 * Robolectric. Gson parses a gateway envelope whose response state maps to UsernameAvailability,
 * and ProgressOverlayFragment shows its text only when given one.
 */
package com.lannono.sdk.internal

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannono.sdk.R
import com.lannono.sdk.activation.UsernameAvailability
import com.lannono.sdk.common.data.network.model.ResponseResultType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkInternalBTest {

    @Test
    fun touchTrackerRecordsDownMoveAndClearsOnUp() {
        val state = TouchState()
        val tracker = TouchTracker(state)
        // Down sets both the down point and the current point; move changes only the current
        // point, so the down point stays at 10, 20.
        tracker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0))
        tracker.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 15f, 30f, 0))
        assertEquals(listOf(10f, 20f, 15f, 30f), listOf(state.xDown, state.yDown, state.x, state.y))
        // Release sets all four coordinates to -1, the value the tracker uses for no touch in
        // progress.
        tracker.onTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 15f, 30f, 0))
        assertEquals(listOf(-1f, -1f, -1f, -1f), listOf(state.xDown, state.yDown, state.x, state.y))
    }

    @Test
    fun presentationDisplaySignalReportsNoPresentationScreen() {
        val signal = PresentationDisplaySignal(org.robolectric.RuntimeEnvironment.getApplication())
        val reported = mutableListOf<Any>()
        // The callback must be called exactly once, with a successful result whose value is false
        // in this environment.
        signal.collect { reported.add(it) }
        val result = reported.single() as SignalResult
        assertEquals(listOf(true, false), listOf(result.isSuccess, result.value))
        assertEquals("presentationDisplayActive", signal.signalName())
    }

    @Test
    fun usernameReplyParsesThroughTheGatewayEnvelope() {
        // The outer result holds the result type and status, and the response's "state" string
        // must parse to availability UNAVAILABLE.
        val json = """{"result":{"result":"SUCCESS","status":200},"response":{"state":"UNAVAILABLE"},"state":"s1"}"""
        val type = object : TypeToken<ApiResponse<UsernameAvailabilityResponse>>() {}.type
        val reply: ApiResponse<UsernameAvailabilityResponse> = Gson().fromJson(json, type)
        assertEquals(ResponseResultType.SUCCESS, reply.result.result)
        assertEquals(UsernameAvailability.UNAVAILABLE, reply.response.availability)
        // setResultError writes into the nested result, where it is read back as result.error.
        reply.setResultError("refused")
        assertEquals("refused", reply.result.error)
    }

    @Test
    fun progressOverlayShowsItsTextOnlyWhenGiven() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val withText = ProgressOverlayFragment().apply { arguments = bundleOf("DIALOG_TEXT" to "Checking") }
        withText.show(activity.supportFragmentManager, "with")
        val plain = ProgressOverlayFragment()
        plain.show(activity.supportFragmentManager, "plain")
        // show() commits the dialogs without running them at once; idling the main looper lets
        // both create their views before requireView.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = withText.requireView().findViewById<TextView>(R.id.progress_text)
        assertEquals("Checking" to View.VISIBLE, shown.text.toString() to shown.visibility)
        // Without DIALOG_TEXT the text view is INVISIBLE, not GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, plain.requireView().findViewById<TextView>(R.id.progress_text).visibility)
        assertEquals(false, withText.isCancelable)
    }
}
