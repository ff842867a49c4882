package com.lannono.sdk.internal

import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.lannono.sdk.R
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker
import com.lannono.sdk.authentication.ui.common.presentation.HideButton
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PinPadTest {

    private val events = mutableListOf<String>()
    private val tracker = object : BehaviorTracker {
        override fun initTouch(width: Int, height: Int, screenEdgeLeftX: Int, screenEdgeTopY: Int) = Unit
        override fun recordTouch(event: MotionEvent) = Unit
        override fun authenticationCancelled() { events += "tracker cancelled" }
        override fun stopAndGetData(): Single<DynamicData> = Single.never()
    }
    private val listener = object : PinPad.PinPadListener {
        override fun onCancel() { events += "key up" }
        override fun onReset() { events += "reset" }
        override fun onReject() { events += "reject" }
        override fun onDigit(value: Int) { events += "digit $value" }
        override fun onForgotPin() { events += "forgot" }
    }
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val root = LayoutInflater.from(activity).inflate(R.layout.pin_pad_fragment_container, null)

    private fun pad(hidden: List<HideButton>?) =
        PinPad(root, tracker, listener, DeviceChannel(4), true, hidden, R.string.cs_back_pin_button).also {
            activity.setContentView(root)
            shadowOf(Looper.getMainLooper()).idle()
        }

    private fun press(id: Int) = pressKey(root, id)

    @Test
    fun digitsReachTheListenerUntilDisabledAndDeleteEnablesThemAgain() {
        val pinPad = pad(null)
        assertEquals(4, root.findViewById<android.view.ViewGroup>(R.id.cs_pin_digits_holders).childCount)
        press(R.id.image_button_seven)
        press(R.id.image_button_zero)
        pinPad.digitsEnabled = false
        press(R.id.image_button_three)
        pinPad.deleteButton.performClick()
        press(R.id.image_button_three)
        assertEquals(listOf("digit 7", "key up", "digit 0", "key up", "reset", "tracker cancelled", "digit 3", "key up"), events)
    }

    @Test
    fun forgotAndRejectFollowTheHiddenButtons() {
        pad(listOf(HideButton.FORGOT))
        assertEquals(View.GONE, root.findViewById<View>(R.id.cs_forgot_pin_button).visibility)
        root.findViewById<View>(R.id.cs_forgot_pin_button).performClick()
        root.findViewById<View>(R.id.cs_pin_reject_button).performClick()
        assertEquals(listOf("reject"), events)
    }
}

/** Presses a key of a PIN pad through its table, as a finger does: down then up at its centre. */
internal fun pressKey(root: View, id: Int) {
    val key = root.findViewById<View>(id)
    val at = IntArray(2).also { key.getLocationInWindow(it) }
    val origin = IntArray(2).also { root.getLocationInWindow(it) }
    val x = at[0] - origin[0] + key.width / 2f
    val y = at[1] - origin[1] + key.height / 2f
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }
}
