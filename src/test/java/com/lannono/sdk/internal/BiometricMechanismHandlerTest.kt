package com.lannono.sdk.internal

import android.app.Application
import android.hardware.biometrics.BiometricManager
import androidx.test.core.app.ApplicationProvider
import com.lannono.arocontroller.authentication.model.MechanismMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

@RunWith(RobolectricTestRunner::class)
class BiometricMechanismHandlerTest {

    private val presenter = TestUiPresenter(null)
    private val shown = presenter.shown
    private val requirement = RequirementData("req-1", null, AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList()))

    @Test
    fun bindingShowsThePromptOnlyWhereTheBiometricManagerOffersStrongBiometrics() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val biometrics = Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java))
        val handler = BiometricMechanismHandler(presenter, context)
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        biometrics.setCanAuthenticate(true)
        handler.onProgress(requirement)
        biometrics.setCanAuthenticate(false)
        handler.onProgress(requirement)

        assertEquals(2, shown.size)
        assertTrue(shown[0] is BiometricAuthFragment)
        assertTrue(shown[1] is NoBioFragment)
        assertTrue(presenter.getActiveAuthenticator() === handler)
    }
}
