package com.lannono.sdk.internal

import android.app.KeyguardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lannono.arocontroller.model.policy.authentication.AuthMechanism
import com.lannono.arocontroller.model.policy.authentication.AuthMechanismMode
import com.lannono.arocontroller.model.policy.authentication.AuthMechanismType
import com.lannono.arocontroller.model.policy.authentication.Authenticator
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sign-in data's collectors and repositories of the session controller's part. */
@RunWith(RobolectricTestRunner::class)
class SessionCollectorsTest {

    @Test
    fun theScreenLockCollectorReportsTheKeyguardWithItsTiming() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val keyguard = shadowOf(context.getSystemService(KeyguardManager::class.java))
        val checks = performPrepareOptionsMenu(
            { Single.just(emptySet()) }, { Single.just(false) }, { Single.just(false) }, { Single.just(false) },
            KeyguardScreenLockCheck(context), object : SdnStatusCheck { override fun cancel() = Single.just(false) },
        )
        val collector = ScreenLockCollector(checks)
        val values = mutableListOf<Any?>()
        val timings = mutableListOf<String>()
        keyguard.setIsKeyguardSecure(false)
        collector.collect(object : CollectorCallback {
            override fun onResult(value: Any?) { values.add(value) }
            override fun onTiming(name: String, millis: Long) { if (millis >= 0) timings.add(name) }
        })
        assertEquals(listOf(false), values.map { (it as BooleanValue).value })
        assertEquals(listOf("screenLockSet"), timings)
        keyguard.setIsKeyguardSecure(true)
        assertEquals(true, (collector.call() as BooleanValue).value)
    }

    @Test
    fun authenticatorsAreTheReplysResultAndFailuresAreWrapped() {
        val bound = listOf(Authenticator.Builder("PinAuthenticator", AuthMechanism(AuthMechanismType.values()[0], AuthMechanismMode.values()[0])).build())
        val asked = mutableListOf<String>()
        val reply = TransactionResponse<List<Authenticator>>().apply { result = bound }
        val repository = AuthenticatorRepository({ asked.add(it); Single.just(reply) }, AppStateStore())
        assertEquals(bound, repository.getAuthenticators("subscriber-1").blockingGet())
        assertEquals(listOf("subscriber-1"), asked)

        val empty = AuthenticatorRepository({ Single.just(TransactionResponse()) }, AppStateStore())
        assertTrue(empty.getAuthenticators("s").test().await().errors().single() is AuthFlowException)
        val down = IllegalStateException("down")
        val failing = AuthenticatorRepository({ Single.error(down) }, AppStateStore())
        assertEquals(down, failing.getAuthenticators("s").test().await().errors().single().cause)
    }
}
