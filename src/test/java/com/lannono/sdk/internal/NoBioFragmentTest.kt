package com.lannono.sdk.internal

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.lannono.arocontroller.model.RequirementResultType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NoBioFragmentTest {

    private val results = mutableListOf<RequirementResult>()
    private val biometricAuthenticator = object : ResultAuthState {
        override val resultBuilder = ResultAuthState.ResultBuilder()
        override fun onResult(result: RequirementResult) { results += result }
    }

    @Test
    fun noBiometricsScreenReportsNotPossibleOnEachStart() {
        SdkComponentProvider.getInstance().uiPresenter = TestUiPresenter(biometricAuthenticator)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Without arguments the screen reads none of its hidden keys.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, NoBioFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        controller.pause().stop().start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf(RequirementResultType.NOT_POSSIBLE, RequirementResultType.NOT_POSSIBLE), results.map { it.response })
    }
}
