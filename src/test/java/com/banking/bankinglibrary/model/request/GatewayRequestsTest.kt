/*
 * Runs the forgotten-password and unlock requests against a local BankServer started before each
 * test and stopped after. A code is asked for over raw HTTP, read back from what the server's
 * password service sent to the address, and checked with VerifyOTPRequest, whose obj on success is
 * the authorization id that the reset and unlock requests then spend. Results carry a status in
 * arg1, and on error arg2 looks up the error data kept by SessionHolder.
 */
package com.banking.bankinglibrary.model.request

import com.banking.bankinglibrary.model.request.beans.UserResetPasswordInfoObj
import com.banking.bankinglibrary.model.request.beans.UserUnlockInfoObj
import com.banking.bankinglibrary.model.request.beans.VerifyOTPInfoObj
import com.banking.bankinglibrary.utils.Preferences
import com.banking.core.commands.BaseNetworkCommand
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.SessionHolder
import stubs.bankservice.BankServer
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths

/**
 * Forgotten password and unlock through the gateway requests: a one-time code sent to one of the
 * user's destinations is verified (VerifyOTPRequest), and its authorization resets or unlocks.
 */
@RunWith(RobolectricTestRunner::class)
class GatewayRequestsTest {
    private val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))

    @Before
    fun setUp() {
        server.start()
        Preferences.putString("service_url", server.url)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Posts JSON and returns only the status code, disconnecting once it has been read.
     */
    private fun post(path: String, json: String): Int {
        val connection = URL(server.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.responseCode.also { connection.disconnect() }
    }

    /** The user asks for a code at the given destination; the code that reached it. */
    private fun codeSentTo(user: String, destination: String, address: String): String {
        // The initiate call must succeed; the newest message recorded for the address is taken as
        // the code.
        assertEquals(200, post("access/0000/oob/initiate", """{"userId":"$user","destinationId":"$destination"}"""))
        return server.passwordService.sentTo(address).last()
    }

    private fun verify(user: String, code: String) =
        VerifyOTPRequest().apply { setBaseInfoObj(VerifyOTPInfoObj(user, code)) }.execute()

    @Test
    fun aVerifiedCodeResetsTheForgottenPasswordToATemporaryOne() {
        val authId = verify("jsmith", codeSentTo("jsmith", "email1", "jsmith@example.com")).obj as String

        val reset = UserResetPasswordRequest().apply { setBaseInfoObj(UserResetPasswordInfoObj("DI0000", authId, "jsmith", "email1")) }.execute()

        assertEquals(BaseNetworkCommand.STATUS_SUCCESS, reset.arg1)
        // The temporary password is expected at the same address, and logging in with it must give
        // 200.
        val temporary = server.passwordService.sentTo("jsmith@example.com").last()
        assertEquals(200, post("login", """{"username":"jsmith","password":"$temporary"}"""))
        // The authorization is spent.
        val again = UserResetPasswordRequest().apply { setBaseInfoObj(UserResetPasswordInfoObj("DI0000", authId, "jsmith", "email1")) }.execute()
        assertEquals(BaseNetworkCommand.STATUS_ERROR, again.arg1)
        // A second reset with the same id is expected to fail with ACC-1001.
        assertEquals("ACC-1001", SessionHolder.getInstance().getErrorData(again.arg2).errorCode)
    }

    @Test
    fun aLockedOutUserIsUnlockedAfterVerifyingACode() {
        // Three wrong passwords, after which even the right one is expected to get 423.
        repeat(3) { post("login", """{"username":"rlee","password":"wrong"}""") }
        assertEquals(423, post("login", """{"username":"rlee","password":"Harbor!Lights9"}"""))
        val authId = verify("rlee", codeSentTo("rlee", "sms1", "+15555550123")).obj as String

        val unlock = UserUnlockRequest().apply { setBaseInfoObj(UserUnlockInfoObj("DI0000", authId, "rlee")) }.execute()

        assertEquals(BaseNetworkCommand.STATUS_SUCCESS, unlock.arg1)
        assertEquals(200, post("login", """{"username":"rlee","password":"Harbor!Lights9"}"""))
    }

    @Test
    fun aWrongCodeIsRefusedAndThreeVoidIt() {
        val code = codeSentTo("jsmith", "email1", "jsmith@example.com")
        // Any six-digit string unequal to the real code will do; this picks one of two that
        // differ.
        val wrong = if (code == "000000") "000001" else "000000"

        val refused = verify("jsmith", wrong)
        assertEquals(BaseNetworkCommand.STATUS_ERROR, refused.arg1)
        assertEquals("OOB-1002", SessionHolder.getInstance().getErrorData(refused.arg2).errorCode)
        // Three wrong tries in all; then even the right code is expected to get OOB-1001 instead
        // of OOB-1002.
        repeat(2) { verify("jsmith", wrong) }
        assertEquals("OOB-1001", SessionHolder.getInstance().getErrorData(verify("jsmith", code).arg2).errorCode)
    }
}
