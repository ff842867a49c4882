package com.lannono.sdk.internal

import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.R
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ui.swipe.view.SwipeCardLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SwipeFragmentTest {

    private val results = mutableListOf<RequirementResult>()
    private val swipeAuthenticator = object : SwipeAuthenticator {
        override val requirement = SwipeAuthenticator.Requirement()
        override fun submitResult(result: RequirementResult) { results += result }
    }

    init {
        SdkComponentProvider.getInstance().uiPresenter = TestUiPresenter(swipeAuthenticator)
    }

    @Test
    fun completedSwipeAnswersTheRequirement() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SwipeFragment()
        fragment.arguments = Bundle().apply {
            putBundle("", Bundle().apply { putParcelable("", AuthUiData.Builder(RequirementType.AUTHENTICATE).title("Pay 20.00").create()) })
        }
        // Stops in onStart as the code screen does (TextAuthenticatorFragmentTest); the card is set up by then.
        val error = runCatching {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }.exceptionOrNull()
        assertTrue(error is ClassCastException)
        val view = fragment.requireView()
        assertEquals(activity.getString(R.string.cs_swipe_view_confirm_title),
            view.findViewById<TextView>(R.id.cs_swipe_to_confirm_title).text.toString())

        // A swipe across the card's full width completes it, which submits the swipe.
        val card = view.findViewById<SwipeCardLayout>(R.id.cs_swipe_to_approve_layout)
        shadowOf(Looper.getMainLooper()).idle()
        card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, card.right.toFloat(), 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(RequirementResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME)), results)
    }
}
