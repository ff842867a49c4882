/*
 * Tests the card hub launcher in two ways: a normal session exchange after a real login that ends
 * in onReady and a hosted screen, and an ended session that returns to the login screen. setUp
 * logs in and marks the session as logged in, then installs a listener that writes the first
 * outcome into one future. tearDown resets the static listener, the login flag and the preset
 * error headers, so the tests do not depend on each other.
 */
package com.banking.cardhub

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.support.ApiErrorConverter
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.utils.Preferences
import com.banking.cardhub.controllers.CardHubController
import com.banking.core.commands.LoginCommand
import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LoginResponseModel
import com.beltera.mcs.sdk.CardAppScreenParams
import android.os.Parcelable
import okhttp3.Headers.Companion.headersOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.bankservice.BankServer
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The card controls hub: the session exchange with the bank service stand-in, its screen, and an ended session. */
@RunWith(RobolectricTestRunner::class)
class CardHubLauncherTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))
    /**
     * Completed with "ready" or with an error message. CompletableFuture keeps only the first
     * completion, so any later callback is ignored.
     */
    private val outcome = CompletableFuture<String>()

    @Before
    fun setUp() {
        server.start()
        Preferences.putString("service_url", server.url)
        val login = CompletableFuture<LoginResponseModel?>()
        LoginCommand(app, LoginRequestBody("jsmith", "Sunrise#2024"), object : LoginCommand.LoginListener {
            override fun onLoginSuccess(response: LoginResponseModel?) { login.complete(response) }
            override fun onLoginError(response: ErrorResponse) { login.completeExceptionally(AssertionError(response.message)) }
        }).execute()
        // Blocks up to 10 s. A login error completes the future with an AssertionError carrying
        // the service's message, so setUp fails right here.
        login.get(10, TimeUnit.SECONDS)
        // The launcher is run only after the session holder reports a logged-in user. tearDown
        // sets the flag back to false.
        g8.SessionHolder.getInstance().setLoginStatus(true)
        CardHubLauncher.listener = object : CardHubLauncher.CardHubListener {
            override fun onReady() { outcome.complete("ready") }
            override fun onError(message: String) { outcome.complete(message) }
            override fun onResult(params: Parcelable) {}
        }
    }

    @After
    fun tearDown() {
        CardHubLauncher.listener = null
        g8.SessionHolder.getInstance().setLoginStatus(false)
        ApiErrorConverter.setHeaders(null)
        server.stop()
    }

    @Test
    fun theSessionExchangeOpensTheCardHubAndItsScreenShows() {
        // Asynchronous: the result arrives through the listener, which the next line waits for.
        CardHubLauncher.ensureSession(app)
        assertEquals("ready", outcome.get(10, TimeUnit.SECONDS))
        // The card app asks the host to show one of its screens.
        LaunchListener(app).attachFragmentToParent(CardAppScreenParams("card-controls"))
        // Showing a card-app screen starts an activity, and the shadow returns its intent.
        val intent = shadowOf(app).nextStartedActivity
        val controller = Robolectric.buildActivity(CardHubController::class.java, intent)
            .apply { get().setTheme(androidx.appcompat.R.style.Theme_AppCompat) }.setup().get()
        assertEquals(1, controller.supportFragmentManager.fragments.size)
        assertTrue(controller.supportFragmentManager.fragments.single().isAdded)
    }

    @Test
    fun anEndedSessionLogsOutToTheLoginScreen() {
        // Makes the error handling see an authorization_token of "ended", which should lead the
        // launcher to a logout rather than a listener callback.
        ApiErrorConverter.setHeaders(headersOf("authorization_token", "ended"))
        CardHubLauncher.ensureSession(app)
        val deadline = System.currentTimeMillis() + 10000
        var started: android.content.Intent? = null
        // Idles the main looper on each pass so that a posted start of the login screen can
        // happen, for up to 10 s.
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(app).nextStartedActivity
            Thread.sleep(10)
        }
        assertEquals(LoginActivity::class.java.name, started!!.component!!.className)
        assertTrue(started.getBooleanExtra("keyRestartGroup", false))
        // Neither onReady nor onError was called: the ended session reaches the user only through
        // the restart of the login screen.
        assertTrue(!outcome.isDone)
    }
}
