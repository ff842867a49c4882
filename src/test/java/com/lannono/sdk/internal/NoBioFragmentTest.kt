package com.lannono.sdk.internal

import android.app.Application
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NoBioFragmentTest {

    private val callback = RecordingResultCallback()
    private val presenter = TestUiPresenter(null).also { SdkComponentProvider.getInstance().uiPresenter = it }

    /** Without strong biometrics the biometric handler's bind shows the no-biometrics screen, one per requirement. */
    private fun noBioScreens(vararg requirementIds: String): List<Fragment> {
        val context = ApplicationProvider.getApplicationContext<Application>()
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val handler = BiometricMechanismHandler(presenter, context)
        handler.resultCallback = callback
        requirementIds.forEach { handler.onProgress(RequirementData(it, null, AuthenticatorRequirementData(MechanismMode.PRIMARY, emptyList()))) }
        return presenter.shown
    }

    @Test
    fun noBiometricsScreenReportsNotPossibleToTheBiometricHandlerOnEachStart() {
        assertTrue(noBioScreens("req-1").single() is NoBioFragment)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Without arguments the screen reads none of its hidden keys.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, NoBioFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        controller.pause().stop().start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf(RequirementResultType.NOT_POSSIBLE, RequirementResultType.NOT_POSSIBLE), callback.results.map { it.response })
    }

    @Test
    fun aNoBiometricsScreenAfterAStoppedOneStillAnswers() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Replacing a screen stops it, which cancels its requirement; the next one starts its own.
        noBioScreens("req-1", "req-2").forEach {
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNow()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertEquals(listOf(RequirementResultType.NOT_POSSIBLE, RequirementResultType.NOT_POSSIBLE), callback.results.map { it.response })
    }
}
