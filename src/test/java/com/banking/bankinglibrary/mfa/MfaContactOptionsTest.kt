/*
 * Exercises the MFA contact option screens against a local BankServer with a signed-in user. Each
 * screen is built with Robolectric from the intent the previous one started, taken with
 * session.next, so a flow is followed one screen at a time while Compose content is read and
 * tapped through ServiceSession. Codes the server sends are read back from MfaService, and the
 * tests wait for the messages the server's refusals should produce.
 */
package com.banking.bankinglibrary.mfa

import android.content.Intent
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.bankservice.MfaService

/** The MFA contact screens against the bank service stand-in. */
@RunWith(RobolectricTestRunner::class)
class MfaContactOptionsTest {
    /**
     * JUnit builds a new instance for each test, so every test starts its own server and signs in
     * again.
     */
    private val session = ServiceSession().start()

    @After
    fun tearDown() = session.server.stop()

    private fun options() = Robolectric.buildActivity(MFAEditOptionsController::class.java).setup().get()

    /**
     * The latest message the server sent to that destination, reduced to its digits; !! fails if
     * nothing was sent.
     */
    private fun code(destination: String) = MfaService.lastMessageTo(destination)!!.filter { it.isDigit() }

    @Test
    fun theUsersContactOptionsAreListedFromTheSettingsWithAddAndHelp() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The settings row is a plain view, so it is tapped rather than clicked through semantics.
        session.tap(settings, "Security information")
        val screen = Robolectric.buildActivity(MFAEditOptionsController::class.java, session.next(settings)).setup().get()
        // The options load over the network, so the test waits for the phone row to appear.
        session.await { session.texts(screen).contains("Phone ending in 0123") }
        assertTrue(session.texts(screen).contains("Email j***@example.com"))

        // Below the options: adding one, and the help whose Continue goes on to the code.
        session.click(screen, "Add a phone number or email")
        val add = Robolectric.buildActivity(MFAAddOptionController::class.java, session.next(screen)).setup().get()
        session.click(add, "Continue")
        // Continue on the add screen is expected to start the next screen with the ADD flow type.
        assertEquals("ADD", session.next(add).getStringExtra("mfaFlowType"))
        session.click(screen, "What if I can’t access these options?")
        val help = Robolectric.buildActivity(MFAHelpController::class.java, session.next(screen)).setup().get()
        session.click(help, "Continue")
        assertEquals(MFAVerifyOTPController::class.java.name, session.next(help).component!!.className)
    }

    @Test
    fun aPhoneAddedWithItsCountryCodeAndACallIsListedOnceItsCodeIsVerified() {
        val add = Robolectric.buildActivity(MFAAddOptionController::class.java).setup().get()
        session.click(add, "Continue")
        val confirmIntent = session.next(add)
        assertEquals("PHONE", confirmIntent.getStringExtra("mfaContactType"))
        val confirm = Robolectric.buildActivity(MFAConfirmAddOrEditOptionController::class.java, confirmIntent).setup().get()
        // Picks a different country from the country-code button; the number is then typed without
        // its code.
        session.click(confirm, "+1")
        session.click(confirm, "United Kingdom")
        session.type(confirm, 0, "7700900456")
        session.click(confirm, "Call me")
        session.click(confirm, "Continue")

        val verifyIntent = session.next(confirm)
        val verify = Robolectric.buildActivity(MFAVerifyOTPController::class.java, verifyIntent).setup().get()
        // The code is expected at the country code joined to the typed number, which checks that
        // the country choice reached the server.
        session.type(verify, 0, code("+447700900456"))
        session.click(verify, "Verify")
        assertEquals(MFAEditOptionsController::class.java.name, session.next(verify).component!!.className)
        // A fresh options screen, built without an intent, reloads the list and should now show
        // the new phone.
        val screen = options()
        session.await { session.texts(screen).contains("Phone ending in 0456") }
    }

    @Test
    fun anEditedEmailGetsTheCodeAndAWrongCodeShowsTheServiceError() {
        val screen = options()
        session.await { session.texts(screen).contains("Email j***@example.com") }
        // The second Edit in tree order, which the next check expects to belong to the email.
        session.click(screen, "Edit", 1)
        val confirm = Robolectric.buildActivity(MFAConfirmAddOrEditOptionController::class.java, session.next(screen)).setup().get()
        assertTrue(session.texts(confirm).contains("Update Email j***@example.com"))
        session.type(confirm, 0, "jane@example.org")
        session.click(confirm, "Confirm")

        val verify = Robolectric.buildActivity(MFAVerifyOTPController::class.java, session.next(confirm)).setup().get()
        // Every digit is raised by one and 9 wraps to 0, so each place differs: 4093 becomes 5104.
        val wrong = code("jane@example.org").map { if (it == '9') '0' else it + 1 }.joinToString("")
        session.type(verify, 0, wrong)
        session.click(verify, "Verify")
        session.await { session.texts(verify).contains("The code you entered is incorrect.") }
    }

    @Test
    fun anInvalidPhoneShowsTheServiceError() {
        val intent = Intent().putExtra("mfaContactType", "PHONE").putExtra("mfaFlowType", "ADD")
        val confirm = Robolectric.buildActivity(MFAConfirmAddOrEditOptionController::class.java, intent).setup().get()
        // Five digits, which the server is expected to refuse with the message awaited below.
        session.type(confirm, 0, "55501")
        session.click(confirm, "Continue")
        session.await { session.texts(confirm).contains("Enter a valid phone number.") }
    }

    @Test
    fun anEndedSessionRestartsAtLogin() {
        // Logs the token out directly on the server, so the screen's next request is made with an
        // ended session.
        OkHttpClient().newCall(Request.Builder().url(session.server.url + "logout")
            .header("authorization_token", auth.SessionHolderAuth.getAuthorizationToken())
            .post("".toRequestBody()).build()).execute().close()
        val intent = Intent().putExtra("mfaContactType", "EMAIL").putExtra("mfaFlowType", "ADD")
        val confirm = Robolectric.buildActivity(MFAConfirmAddOrEditOptionController::class.java, intent).setup().get()
        session.type(confirm, 0, "jane@example.org")
        session.click(confirm, "Continue")
        session.await { session.texts(confirm).contains(confirm.getString(com.banking.bankinglibrary.R.string.AlertMessage_InActivity)) }
        session.click(confirm, "OK")
        val login = session.next(confirm)
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("keyRestartGroup", false))
    }

    @Test
    fun helpShowsTheFormattedSupportPhoneAndGoesOnToVerify() {
        val help = Robolectric.buildActivity(MFAHelpController::class.java).setup().get()
        // The support number is expected to be shown formatted with brackets and a dash.
        assertTrue(session.texts(help).any { it.contains("(800) 555-0100") })
        session.click(help, "Continue")
        val verify = session.next(help)
        assertEquals(MFAVerifyOTPController::class.java.name, verify.component!!.className)
        // Opened without an intent, help passes an empty contact action id on to verification.
        assertEquals("", verify.getStringExtra("mfaContactActionId"))
    }
}
