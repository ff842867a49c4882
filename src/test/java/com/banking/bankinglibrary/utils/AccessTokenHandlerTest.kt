package com.banking.bankinglibrary.utils

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.support.StringEventBus
import com.banking.core.commands.LoginCommand
import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LoginResponseModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.bankservice.BankServer
import java.nio.file.Paths
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The token keep-alive: an idle session's token is verified with the service, and the bus event of
 * each answered call restarts the idle clock. The handler is instrumented so that its wall clock
 * is Robolectric's, which the main looper advances.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.banking.bankinglibrary.utils.AccessTokenHandler"])
class AccessTokenHandlerTest {
    private val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))
    /** Every answered service call puts one event on the bus. */
    private val answered = AtomicInteger()
    private val collector = CoroutineScope(Dispatchers.IO)

    @Before
    fun setUp() {
        server.start()
        Preferences.putString("service_url", server.url)
        collector.launch(start = CoroutineStart.UNDISPATCHED) { StringEventBus.eventFlow.collect { answered.incrementAndGet() } }
        val context = ApplicationProvider.getApplicationContext<Context>()
        LoginCommand(context, LoginRequestBody("jsmith", "Sunrise#2024"), object : LoginCommand.LoginListener {
            override fun onLoginSuccess(response: LoginResponseModel?) = Unit
            override fun onLoginError(response: ErrorResponse) = Unit
        }).execute()
        awaitAnswers(1)
    }

    @After
    fun tearDown() {
        AccessTokenHandler.clear()
        collector.cancel()
        server.stop()
    }

    private fun awaitAnswers(count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (answered.get() < count && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The handler's own collector gets the same event.
        Thread.sleep(100)
        assertEquals(count, answered.get())
    }

    @Test
    fun anIdleSessionIsVerifiedAfter270SecondsAndStaysValid() {
        AccessTokenHandler.startTimer()
        ShadowLooper.idleMainLooper(260, TimeUnit.SECONDS)
        awaitAnswers(1)
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        awaitAnswers(2)

        // The answer restarted the idle clock; the next check comes 270 s later, with the token
        // the service still knows.
        ShadowLooper.idleMainLooper(260, TimeUnit.SECONDS)
        awaitAnswers(2)
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        awaitAnswers(3)
        assertEquals(0, AccessTokenHandler.retryCount)
    }

    @Test
    fun aFailedVerificationIsRetriedOnceUnlessTheSessionHasEnded() {
        VerifyTokenCallback().onError(ErrorResponse(60034))
        assertEquals(0, AccessTokenHandler.retryCount)

        AccessTokenHandler.retryCount = 1
        VerifyTokenCallback().onError(ErrorResponse(2007))
        assertEquals(0, AccessTokenHandler.retryCount)
        awaitAnswers(1)

        // Below the limit the verification is sent again; this time the service answers.
        VerifyTokenCallback().onError(ErrorResponse(2007))
        awaitAnswers(2)
        assertEquals(0, AccessTokenHandler.retryCount)
    }
}
