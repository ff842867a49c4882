package com.lannono.sdk.internal

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PinPadFragmentTest {

    @get:Rule
    val gateway = KeyedGatewayRule()

    private val callback = RecordingResultCallback()
    private val results = callback.results
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val presenter = TestUiPresenter(null).also { SdkComponentProvider.getInstance().uiPresenter = it }
    private val authenticator = setRight(presenter).also {
        it.resultCallback = callback
    }

    @Test
    fun aCodeTypedOnThePadAnswersTheRequirementAndDeleteTakesBackADigit() {
        // The code authenticator shows its PIN pad screen for the requirement, as it does for the UI presenter.
        authenticator.getLocation(RequirementData("req-1", null, AuthenticatorRequirementData(
            MechanismMode.PRIMARY, emptyList(), additionalAttributes = mapOf("otpLength" to "4"))))
        val fragment = PinFragmentHolder.dispatchDisplayHint.get() as PinPadFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val root = fragment.requireView()
        assertEquals("Verify your phone", root.findViewById<TextView>(R.id.cs_pin_title).text.toString())
        assertEquals(4, root.findViewById<android.view.ViewGroup>(R.id.cs_pin_digits_holders).childCount)

        pressKey(root, R.id.image_button_four)
        pressKey(root, R.id.image_button_eight)
        root.findViewById<View>(R.id.image_button_delete).performClick()
        pressKey(root, R.id.image_button_two)
        pressKey(root, R.id.image_button_nine)
        assertEquals(emptyList<RequirementResult>(), results)
        pressKey(root, R.id.image_button_one)
        assertEquals(listOf(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME to "4291"), results.map { it.response to it.details })
    }

    @Test
    fun cancellingWithoutBehaviourRecordingStillEndsTheCancel() {
        authenticator.getLocation(RequirementData("req-1", null, AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList())))
        val fragment = PinFragmentHolder.dispatchDisplayHint.get() as PinPadFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The requirement's data collection was cancelled: no behaviour is recorded, yet the cancel goes on.
        fragment.dataCollectorViewModel.cancel(RequirementData("req-1"))
        var cancelled = false
        runBlocking { fragment.cancel { cancelled = true } }
        assertTrue(cancelled)
    }

    @Test
    fun onAFreshDeviceTheCreateScreenHasTheServiceConfigurationsPinLength() {
        // The service configuration as the initializer fetches it from the backend and keeps it; no PIN is kept yet.
        val configuration = InitService(gateway.retrofit.create(InitApi::class.java), object : AuthenticationTokenProvider {})
            .getAuthenticatorId("bank.sdn", "com.example").blockingGet()
        NativeCore(gateway.crypto).getAuthenticatorId(0, configuration).blockingAwait()
        AuthenticatorBuilder(presenter).startPinCreation(RequirementData("req-2", RequirementMetadata("tx-1"),
            AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList(), requestChallenge = "challenge-1")))
        val fragment = PinFragmentHolder.dispatchDisplayHint.get() as PinPadFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        assertEquals("Create PIN", root.findViewById<TextView>(R.id.cs_pin_title).text.toString())
        assertEquals(4, root.findViewById<android.view.ViewGroup>(R.id.cs_pin_digits_holders).childCount)
    }
}
