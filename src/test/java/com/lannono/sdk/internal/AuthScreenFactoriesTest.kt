package com.lannono.sdk.internal

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.sdk.R
import com.lannono.sdk.authentication.ui.common.presentation.HideButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthScreenFactoriesTest {

    private fun requirement(mode: MechanismMode, challenges: List<AuthenticatorChallengeData>, attributes: Map<String, String>? = null) =
        RequirementData("req-1", null, AuthenticatorRequirementData(mode, challenges, additionalAttributes = attributes))

    @Test
    fun pinScreensTakeTheUsersPinLengthAndCodeScreensTheirParameter() {
        // The user's PIN as the native library keeps it; the PIN screens reach it as the locator's user store.
        PinStore(ServiceLocator.createCryptoEngine()).apply { clear(); repeat(5) { add(it + 1) }; submit(); confirm() }
        val hide = AuthenticatorChallengeData("CS_HIDE_BUTTON_LIST", null, null,
            listOf(AuthenticatorChallengeData("b", null, "REJECT", null), AuthenticatorChallengeData("b", null, "back", null)))

        // Verification keeps the challenge's hidden buttons (unknown names dropped); the others hide FORGOT alone.
        val verification = AuthScreenConfigFactory.PinVerification().createConfig(requirement(MechanismMode.PRIMARY_BEHAVIOUR, listOf(hide)), false)
        assertEquals(listOf(5, R.string.cs_pin_verification_title, R.string.cs_reject_pin_button),
            listOf(verification.length, verification.titleRes, verification.secondaryButtonText))
        assertEquals(listOf(HideButton.REJECT), verification.hiddenButtons)
        assertTrue(verification.isPin && verification.isVerification && verification.isPrimaryBehaviour)
        val confirmation = AuthScreenConfigFactory.PinConfirmation().createConfig(requirement(MechanismMode.PRIMARY, listOf(hide)), false)
        assertEquals(listOf(HideButton.FORGOT), confirmation.hiddenButtons)
        assertEquals(R.string.cs_back_pin_button, confirmation.secondaryButtonText)

        // A code's length comes from the requirement's otpLength, 6 when it is no number.
        val otp = AuthScreenConfigFactory.Otp()
        assertEquals(8, otp.createConfig(requirement(MechanismMode.PRIMARY, emptyList(), mapOf("otpLength" to "8")), false).length)
        assertEquals(6, otp.createConfig(requirement(MechanismMode.PRIMARY, emptyList(), mapOf("otpLength" to "eight")), false).length)
    }

    @Test
    fun viewModelFactoryMakesOnlyTheSdkViewModel() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val factory = SdkViewModelFactory(RequirementStateRegistry.getInstance(),
            ServiceLocator.createTransition(activity.window, activity.applicationInfo), activity)
        assertSame(activity, ViewModelProvider(activity, factory)[SdkViewModel::class.java].context)
        assertThrows(IllegalArgumentException::class.java) { ViewModelProvider(activity, factory)[AuthViewModel::class.java] }
    }
}
