package com.lannono.sdk.internal

import android.os.Looper
import com.lannono.arocontroller.model.RequirementResultType
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PinAuthenticatorTest {

    @get:Rule
    val gateway = KeyedGatewayRule()

    private val callback = RecordingResultCallback()

    @After
    fun resetPlugins() = RxJavaPlugins.reset()

    @Test
    fun authenticatingAnswersWithTheSessionsCurrentPasscodeAndCancellingCancels() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val authenticator = PinAuthenticator(TestUiPresenter(null))
        authenticator.resultCallback = callback
        val results = callback.results
        val before = gateway.crypto.passcodeGenerate(0, 6)
        authenticator.authenticate(ContextSource(), false)
        shadowOf(Looper.getMainLooper()).idle()
        val after = gateway.crypto.passcodeGenerate(0, 6)
        authenticator.onCancelled()

        assertEquals(listOf(RequirementResultType.SUCCESS, RequirementResultType.CANCELLED), results.map { it.response })
        assertTrue(results[0].details!!.matches(Regex("\\d{6}")))
        assertTrue(results[0].details in setOf(before, after))
    }
}
