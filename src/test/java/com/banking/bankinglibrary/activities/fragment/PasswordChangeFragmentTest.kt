package com.banking.bankinglibrary.activities.fragment

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import com.banking.BankServiceRule
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ForgotPasswordActivity
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.login.ComposeScreen
import g8.SessionHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import plugins.AuthPlugin
import plugins.PluginManager

/**
 * A login with a bank-issued temporary password goes through PasswordChangeFragment.
 */
@RunWith(RobolectricTestRunner::class)
class PasswordChangeFragmentTest {
    @get:Rule
    val bank = BankServiceRule()
    private val server = bank.server

    /** Logs in from the app's first screen and waits for the password change form. */
    private fun logInWithTemporaryPassword(user: String, password: String): Pair<LoginActivity, ComposeScreen> {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val screen = ComposeScreen(activity)
        // Fills the first two text fields, here the username and the temporary password.
        screen.type(user, password)
        screen.click("Log In")
        // await keeps evaluating its block until the block returns a non-null value, then returns
        // that value.
        screen.await { activity.supportFragmentManager.findFragmentById(R.id.dynamic_content) as? PasswordChangeFragment }
        // The checklist text only appears once the form has composed; returning null keeps the
        // wait going.
        screen.await { if (screen.texts().contains("A special character")) true else null }
        return activity to screen
    }

    @Test
    fun aTemporaryPasswordIsReplacedAndTheSessionGoesOn() {
        val (activity, screen) = logInWithTemporaryPassword("mkim", "Temp#4821")

        // On this form the two fields are the new password and its confirmation.
        screen.type("Maple#Leaf7", "Maple#Leaf7")
        screen.click("Submit")

        val started = screen.await { shadowOf(activity).nextStartedActivity }
        assertEquals(com.banking.home.controllers.HomePageController::class.java.name, started.component!!.className)
        assertEquals("Min Kim", started.getStringExtra(LandingPageActivity.EXTRA_DISPLAY_NAME))
        // After the change, the stored credentials hold the new password, not the temporary one.
        assertEquals(listOf("mkim", "Maple#Leaf7"), PluginManager.getPlugin(AuthPlugin::class.java).credentials.toList())
        // The temporary password is cleared from the session once it has been replaced.
        assertEquals(null, session.SessionHolder.getInstance().temporaryPassword)
    }

    @Test
    fun theRuleChecklistAndTheMatchGateTheButton() {
        val (_, screen) = logInWithTemporaryPassword("mkim", "Temp#4821")

        // Both fields match, but "maple7" lacks items on the checklist, such as a special
        // character, so Submit stays disabled.
        screen.type("maple7", "maple7")
        assertFalse(screen.isEnabled("Submit"))
        // The password meets the checklist, but the confirmation differs by one character, so
        // Submit stays disabled.
        screen.type("Maple#Leaf7", "Maple#Leaf8")
        assertFalse(screen.isEnabled("Submit"))
        screen.type("Maple#Leaf7", "Maple#Leaf7")
        assertTrue(screen.isEnabled("Submit"))
    }

    @Test
    fun anExpiredTemporaryPasswordLeadsToForgotPassword() {
        val (activity, screen) = logInWithTemporaryPassword("tnguyen", "Temp#9034")

        screen.type("Maple#Leaf7", "Maple#Leaf7")
        screen.click("Submit")

        val dialog = screen.await { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals("Your temporary password has expired.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The dialog's positive button leads on to ForgotPasswordActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val started = screen.await { shadowOf(activity).nextStartedActivity }
        assertEquals(ForgotPasswordActivity::class.java.name, started.component!!.className)
        assertEquals(server.url + "forgot-password", started.getStringExtra("WEBVIEW_REQUEST_URL"))
        @Suppress("UNCHECKED_CAST")
        assertEquals("OLB0000", (started.getSerializableExtra("KEY_WEBVIEW_REQUEST_HEADER") as Map<String, String>)["offering_id"])
    }
}
