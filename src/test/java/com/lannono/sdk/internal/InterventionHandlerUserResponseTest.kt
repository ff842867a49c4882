package com.lannono.sdk.internal

import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import com.lannono.sdk.CallsignError
import com.lannono.sdk.R
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator.PinVerificationResult
import com.lannono.sdk.common.domain.bus.ErrorEvent
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterventionHandlerUserResponseTest {

    private var cancelled = 0
    private val tracker = object : BehaviorTracker {
        override fun initTouch(width: Int, height: Int, screenEdgeLeftX: Int, screenEdgeTopY: Int) = Unit
        override fun recordTouch(event: MotionEvent) = Unit
        override fun authenticationCancelled() { cancelled++ }
        override fun stopAndGetData(): Single<DynamicData> = Single.never()
    }

    /** The PIN authenticator the pad answers: it gives the verdict and takes the PIN submitted. */
    private class Authenticator : BasePinAuthenticator(TestUiPresenter(null)) {
        var verdict = PinVerificationResult.VERIFIED
        val submitted = mutableListOf<String>()
        override fun verifyPin(pinState: PinState, ignoreHardware: Boolean) = verdict
        override fun cancel(pinState: PinState, ignoreHardware: Boolean) {
            val pin = pinState as OtpBuffer
            submitted += (0 until pin.filledCount()).joinToString("") { pin.digitAt(it).toString() }
        }
    }

    private val view = object : InterventionHandlerUserResponse.InterventionView {
        override fun showDialog(buttonClick: android.content.DialogInterface.OnClickListener) = Unit
        override suspend fun cancel(onCanceled: () -> Unit) = onCanceled()
        override fun showRejectOptions() = Unit
        override fun isInterventionActive() = false
    }

    private val attempt = object : AttemptState {
        override val consecutive = false
        override val identical = false
        override val pending = false
    }

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val root = LayoutInflater.from(activity).inflate(R.layout.pin_pad_fragment_container, null)

    private fun press(id: Int) = pressKey(root, id)

    @Test
    fun fullPadIsSubmittedAndARefusedPinIsClearedWithItsError() {
        val pin = DeviceChannel(4)
        val authenticator = Authenticator()
        val bridge = InterventionHandlerUserResponse(view, authenticator, tracker, attempt, pin)
        bridge.pinEntryView = PinPad(root, tracker, bridge, pin, true, null, R.string.cs_back_pin_button)
        activity.setContentView(root)
        shadowOf(Looper.getMainLooper()).idle()
        val keys = listOf(R.id.image_button_one, R.id.image_button_two, R.id.image_button_three, R.id.image_button_four)

        keys.forEach { press(it) }
        assertEquals(listOf("1234"), authenticator.submitted)

        bridge.clearPinEntry()
        authenticator.verdict = PinVerificationResult.PIN_NON_MATCHING
        val bus = ServiceLocator.getInstance().sessionRegistry
        val errors = bus.observeAndStore(ErrorEvent::class.java).test()
        keys.forEach { press(it) }
        assertEquals(1, authenticator.submitted.size)
        assertTrue(pin.isEmpty())
        assertEquals(CallsignError.PIN_NON_MATCHING, errors.values().last().error)
        assertEquals(1, cancelled)
    }
}
