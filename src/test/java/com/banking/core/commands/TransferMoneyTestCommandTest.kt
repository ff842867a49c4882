/*
 * Tests the test-transfer command against the bank service after a real login, then calls the
 * command's error mapping directly with hand-made replies. Outcome turns either listener callback
 * into one future, so transfer() can block for the result and the caller casts it to the type it
 * expects. Error bodies come in several forms: an errorInfo list, JSON converted from XML, plain
 * text and a code with no digits. Each becomes an ErrorResponse whose numeric code comes from the
 * digits of the error code string. A connection failure becomes STATUS_NO_NETWORK.
 */
package com.banking.core.commands

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.support.ApiErrorConverter
import com.banking.bankinglibrary.utils.Preferences
import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.request.TransferMoneyRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LoginResponseModel
import com.banking.core.models.response.TransferResponseModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import stubs.bankservice.BankServer
import java.net.ConnectException
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The test transfer against the bank service stand-in, and how failed replies become an ErrorResponse. */
@RunWith(RobolectricTestRunner::class)
class TransferMoneyTestCommandTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))

    /**
     * Success completes with a TransferResponseModel and an error with an ErrorResponse, so the
     * caller's cast shows which path was taken.
     */
    private class Outcome : TransferMoneyTestCommand.TransferMoneyListener {
        val result = CompletableFuture<Any?>()
        override fun onTransferSuccess(response: TransferResponseModel?) { result.complete(response) }
        override fun onError(response: ErrorResponse?) { result.complete(response) }
    }

    @Before
    fun setUp() {
        server.start()
        Preferences.putString("service_url", server.url)
        val login = CompletableFuture<LoginResponseModel?>()
        LoginCommand(context, LoginRequestBody("jsmith", "Sunrise#2024"), object : LoginCommand.LoginListener {
            override fun onLoginSuccess(response: LoginResponseModel?) { login.complete(response) }
            override fun onLoginError(response: ErrorResponse) { login.completeExceptionally(AssertionError(response.message)) }
        }).execute()
        // Waits up to 10 s. A login error fails setUp with the service's message.
        login.get(10, TimeUnit.SECONDS)
    }

    @After
    fun tearDown() {
        ApiErrorConverter.setHeaders(null)
        server.stop()
    }

    /**
     * The default source account is the one the service accepts for this user; the third case
     * below passes another one and is refused with 403.
     */
    private fun transfer(amount: Double, from: String = "100200300"): Any? {
        val outcome = Outcome()
        TransferMoneyTestCommand(context, "true", TransferMoneyRequestBody(from, "200300400", amount), outcome).execute()
        return outcome.result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun aTestTransferIsCheckedByTheServiceAndItsRefusalBecomesAnErrorResponse() {
        // A transfer of 100.0 is validated, and the reply carries the available balance of 2400.0.
        val done = transfer(100.0) as TransferResponseModel
        assertEquals("VALIDATED", done.status)
        assertEquals(2400.0, done.availableBalance!!, 0.001)
        // A transfer of 5000.0 is more than the balance: code 424 comes from the digits of
        // "TRF-424".
        val refused = transfer(5000.0) as ErrorResponse
        assertEquals(424, refused.code)
        assertEquals("TRF-424", refused.errorCode)
        assertEquals("The amount is more than the available balance.", refused.message)
        assertEquals(403, (transfer(1.0, from = "200300400") as ErrorResponse).code)
    }

    @Test
    fun errorBodiesAndFailuresBecomeErrorResponses() {
        val outcome = Outcome()
        // Never executed here; it only supplies getErrorResponse, onFailure and its api for the
        // direct calls below.
        val command = TransferMoneyTestCommand(context, "false", TransferMoneyRequestBody("1", "2", 1.0), outcome)
        fun reply(code: Int, body: String): ErrorResponse =
            command.getErrorResponse(Response.error(code, body.toResponseBody("application/json".toMediaType())))
        // The first entry of an errorInfo list wins.
        val listed = reply(400, """{"errorInfo":[{"code":"E_55","message":"first","localizedMessage":"erste"},{"code":"X-1"}]}""")
        // The numeric code comes from the digits of the first entry's code: "E_55" gives 55. The
        // second entry, "X-1", is ignored.
        assertEquals(ErrorResponse(55, "first", "erste", "E_55"), listed)
        // An XML service's error, converted to JSON as the clients do: its message and code come through.
        val xml = ApiErrorConverter.toErrorJsonBody("<e><ns:errorCode>ACCT-77</ns:errorCode><errorMessage>No funds</errorMessage></e>").string()
        // Same digit rule: "ACCT-77" gives 77.
        assertEquals(Triple("No funds", "ACCT-77", 77), reply(500, xml).let { Triple(it.message, it.errorCode, it.code) })
        // Text that is not JSON keeps the HTTP code and the generic message.
        val text = reply(502, "Bad gateway")
        // With no JSON to read, both the code and the errorCode string come from the HTTP status
        // 502.
        assertEquals(502 to "502", text.code to text.errorCode)
        // A code with no digits, like "abc", gives a numeric code of 0.
        assertEquals(0, reply(400, """{"code":"abc"}""").code)
        // Reports a connection failure for a freshly built call. The listener receives the error,
        // and get() below waits for it without a timeout.
        command.onFailure(command.api.transferMoneyTest("false", TransferMoneyRequestBody("1", "2", 1.0)), ConnectException())
        assertEquals(BaseNetworkCommand.STATUS_NO_NETWORK, (outcome.result.get() as ErrorResponse).code)
    }
}
