package com.lannono.sdk.internal

import android.app.Application
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lannono.arocontroller.authentication.model.MechanismMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.lang.ref.WeakReference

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

    @Test
    fun aKeyThatCannotBeReadOffersTheRejectOptionsOnce() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).apply {
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG); setCanAuthenticate(true) }
        SdkComponentProvider.getInstance().uiPresenter = presenter
        val handler = BiometricMechanismHandler(presenter, context)
        handler.onProgress(requirement)
        val screen = shown.single() as BiometricAuthFragment
        // No session binds the screen yet, so the test binds it as bindService would.
        handler.viewHolder.viewRef = WeakReference(screen)
        // Resuming launches the prompt; the locator's key store throws, so the key manager reports the error.
        Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, screen.childFragmentManager.fragments.count { it is CancelTransactionDialog })
    }
}
