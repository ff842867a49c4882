/*
 * Sends each Notification Service sender through NSCoordinator to a local BankServer, after
 * signing in so a real authorization token can go in the headers. The send helper wraps a sender
 * around a listener that completes a future, then spins the main looper until the future finishes.
 * One test walks a destination through create, list, find and delete; the other expects refusals
 * with the HTTP status at the start of the error text.
 */
package com.banking.bankinglibrary.notifications.ns

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.utils.Preferences
import com.banking.core.commands.LoginCommand
import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LoginResponseModel
import app.support.ApiErrorConverter
import listener.NotificationListener
import notifications.sender.CreateDestinationSender
import notifications.sender.DeleteDestinationSender
import notifications.sender.FindDestinationSender
import notifications.sender.GetDestinationsSender
import notifications.sender.Sender
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.bankservice.BankServer
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The Notification Service senders, sent by the coordinator to the bank service stand-in's destinations. */
@RunWith(RobolectricTestRunner::class)
class NSCoordinatorTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))
    /**
     * Set in setUp after login, since the token only exists once a user is signed in.
     */
    private lateinit var url: String
    private lateinit var headers: Map<String, String>

    @Before
    fun setUp() {
        server.start()
        Preferences.putString("service_url", server.url)
        val login = CompletableFuture<LoginResponseModel?>()
        LoginCommand(context, LoginRequestBody("jsmith", "Sunrise#2024"), object : LoginCommand.LoginListener {
            override fun onLoginSuccess(response: LoginResponseModel?) { login.complete(response) }
            override fun onLoginError(response: ErrorResponse) { login.completeExceptionally(AssertionError(response.message)) }
        }).execute()
        // Blocks up to ten seconds; a login error surfaces as an ExecutionException wrapping the
        // AssertionError.
        login.get(10, TimeUnit.SECONDS)
        url = server.url + "ns/destinations"
        headers = mapOf("authorization_token" to ApiErrorConverter.authorizationToken)
    }

    @After
    fun tearDown() {
        // Clears the headers set during login before the server stops.
        ApiErrorConverter.setHeaders(null)
        server.stop()
    }

    /** Sends one request and waits for its listener: (true, answer) or (false, error). */
    private fun send(make: (NotificationListener) -> Sender): Pair<Boolean, String?> {
        // Only the first callback counts, as a completed future ignores later completions.
        val result = CompletableFuture<Pair<Boolean, String?>>()
        NSCoordinator.send(context, make(object : NotificationListener {
            override fun onSuccess(type: NSEventEnum, response: String?) { result.complete(true to response) }
            override fun onFailure(type: NSEventEnum, error: String?) { result.complete(false to error) }
        }))
        val deadline = System.currentTimeMillis() + 10000
        // Idles the main looper every 10 ms so callbacks posted there run; after ten seconds, get
        // with no wait throws TimeoutException.
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result.get(0, TimeUnit.SECONDS)
    }

    @Test
    fun destinationsAreCreatedListedFoundAndDeleted() {
        val created = send { CreateDestinationSender(url, headers, it, "Work mail", "phone", "jane@bank.example", Destination.Protocol.EMAIL, "android") }
        assertTrue(created.first)
        // The created destination's id is read from the JSON answer.
        val id = JSONObject(created.second!!).getString("id")
        assertTrue(send { GetDestinationsSender(url, headers, it) }.first)
        // The list just fetched is expected to be kept by NSCoordinator and read back here.
        assertEquals(listOf("jane@bank.example"), NSCoordinator.getDestinations().map { it.mContactInfo })
        // FindDestinationSender takes no URL or headers and is expected to answer with the id of
        // the destination named Work mail.
        assertEquals(true to id, send { FindDestinationSender("Work mail", "", it) })
        assertTrue(send { DeleteDestinationSender(url, headers, it, id) }.first)
        // Fetches the list again after the delete so the next find sees it without the
        // destination.
        send { GetDestinationsSender(url, headers, it) }
        assertEquals(false, send { FindDestinationSender("Work mail", "", it) }.first)
    }

    @Test
    fun theServiceRefusesBadDestinationsAndEndedSessions() {
        val bad = send { CreateDestinationSender(url, headers, it, "Phone", "phone", "not a number", Destination.Protocol.SMS, "android") }
        assertEquals(false, bad.first)
        // The error text is expected to begin with the status, 422 for an SMS destination that is
        // not a number.
        assertTrue(bad.second!!.startsWith("422"))
        val ended = send { GetDestinationsSender(url, mapOf("authorization_token" to "gone"), it) }
        // An unknown token is expected to be refused with 401.
        assertTrue(ended.second!!.startsWith("401"))
    }
}
