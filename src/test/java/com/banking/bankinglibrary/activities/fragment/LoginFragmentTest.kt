/*
 * Drives LoginActivity's Compose login screen through its semantics tree against the
 * BankServiceRule server, then checks both the app's SessionHolder and the server's session
 * records. logIn sets the two text fields, fires the Log In button's click action and polls until
 * either an activity starts or the loading dialog disappears. nodes and texts flatten every
 * Compose root under the window so that nodes can be looked up by action or text. The inactivity
 * test installs a synchronous test WorkManager before logging in, so the logout work it enqueues
 * can be run on demand.
 */
package com.banking.bankinglibrary.activities.fragment

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.support.AuthState
import com.banking.BankServiceRule
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.login.ComposeScreen
import g8.SessionHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Logging in from the login form against the bank service stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    @get:Rule
    val bank = BankServiceRule()
    private val server = bank.server

    @Test
    fun signingInSetsUpTheSessionAndOpensTheHomePage() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The `!!` fails the test when the login starts no screen.
        val started = logIn(activity, "jsmith", "Sunrise#2024")!!

        assertEquals(com.banking.home.controllers.HomePageController::class.java.name, started.component!!.className)
        assertEquals("Jane Smith", started.getStringExtra(LandingPageActivity.EXTRA_DISPLAY_NAME))
        assertTrue(SessionHolder.getInstance().isLoggedIn)
        assertEquals("jsmith", SessionHolder.getInstance().userName)
        // The token the app holds after login maps to jsmith on the server, so the session exists
        // at both ends.
        assertEquals("jsmith", server.sessionUser(AuthState.token))
        // The login activity finishes itself after handing off to the home page.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun inactivityEndsTheSessionHereAndAtTheService() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // This must run before the login so that the app's WorkManager calls reach the test
        // instance. SynchronousExecutor runs work on the calling thread, so the work completes
        // inside setAllConstraintsMet.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val landing = Robolectric.buildActivity(LandingPageActivity::class.java, logIn(login, "jsmith", "Sunrise#2024")).setup().get()
        // One touch on the landing page, followed by no further input during the 300 seconds of
        // looper time below.
        landing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))

        // Advances Robolectric's main looper clock by 300 seconds, running every delayed task that
        // falls due in that window without any real waiting.
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS)

        val next = shadowOf(landing).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("timeout", false))
        assertFalse(SessionHolder.getInstance().isLoggedIn)
        // The local session has already ended, but the server still holds the session until the
        // logout work runs.
        assertEquals(1, server.sessionCount())
        // single() fails if there is no work, or more than one, under this unique name.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("ifs-activity-logout-worker").get().single()
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)
        // With the synchronous executor the logout work has finished by this point, so the server
        // session is gone.
        assertEquals(0, server.sessionCount())
    }

    @Test
    fun aWrongPasswordShowsTheServiceMessageAndStaysSignedOut() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // logIn returns null because the loading dialog goes away without any activity being
        // started.
        assertNull(logIn(activity, "jsmith", "wrong"))
        assertTrue(texts(activity).contains("The username or password is incorrect."))
        assertFalse(SessionHolder.getInstance().isLoggedIn)
        assertEquals(0, server.sessionCount())
    }

    @Test
    fun anEmptyPasswordIsNotSent() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // No activity starts, and the loading dialog is not showing, so logIn stops waiting and
        // returns null.
        assertNull(logIn(activity, "jsmith", ""))
        assertTrue(texts(activity).contains("Enter your password."))
    }

    @Test
    fun theLauncherOpensThePreLoginScreenWithTheMessageOfTheDay() {
        // An ACTION_MAIN intent, as a launcher sends, rather than the default intent buildActivity
        // would create.
        val launch = Intent(Intent.ACTION_MAIN).setClass(ApplicationProvider.getApplicationContext(), LoginActivity::class.java)
        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        val screen = ComposeScreen(activity)
        // A bottom sheet is detected by any semantics node that carries a Dismiss action.
        fun sheetOpen() = screen.nodes().any { it.config.getOrNull(SemanticsActions.Dismiss) != null }
        assertFalse(sheetOpen())

        screen.click("Online banking is closed Sunday 2-4 AM.")
        // Advancing the looper by a second gives the sheet time to open.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(sheetOpen())
        assertTrue(screen.texts().contains("We are upgrading our systems on Sunday from 2 to 4 AM. Card payments keep working."))

        screen.click("Sign Up")
        assertEquals(server.url + "sign-up", shadowOf(activity).nextStartedActivity.dataString)
        // Log In on the pre-login screen switches to the form, which shows the Username and
        // Password labels.
        screen.click("Log In")
        assertTrue(screen.texts().containsAll(listOf("Username", "Password")))
    }

    @Test
    fun theFormsForgotLinkOpensTheServicesPage() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        ComposeScreen(activity).click("Forgot username or password?")
        assertEquals(server.url + "forgot-login", shadowOf(activity).nextStartedActivity.dataString)
    }

    /** Types the credentials, taps Log In and waits for the service; the screen started, if any. */
    private fun logIn(activity: LoginActivity, username: String, password: String): Intent? {
        // Editable fields are found by their SetText action in tree order: the first is taken as
        // the username field, the second as the password field.
        val fields = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[0].config[SemanticsActions.SetText].action!!(AnnotatedString(username))
        fields[1].config[SemanticsActions.SetText].action!!(AnnotatedString(password))
        // Lets the text changes recompose before the button is looked up.
        ShadowLooper.idleMainLooper()
        // In the unmerged tree the "Log In" text sits on a child node, so the button is taken to
        // be the first clickable node with a direct child carrying that text.
        nodes(activity).first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null &&
            node.children.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Log In" } == true }
        }.config[SemanticsActions.OnClick].action!!()
        // A real-time limit of 10 seconds, because the login request runs off the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            shadowOf(activity).nextStartedActivity?.let { return it }
            // If the loading dialog is not showing, no request is pending and nothing was started,
            // so the login is treated as having produced no screen. This also covers form
            // validation, which never shows the dialog.
            if (activity.supportFragmentManager.findFragmentByTag("Loading_Dialog")?.isAdded != true) return null
            // Sleeps briefly so background threads can progress between looper runs.
            Thread.sleep(20)
        }
        return null
    }

    /**
     * Every Text value from every node, flattened in tree order.
     */
    private fun texts(activity: LoginActivity) =
        nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    /**
     * Idles the main looper first so the tree reflects pending recompositions, then collects every
     * node of every Compose root under the window, each parent before its children.
     */
    private fun nodes(activity: LoginActivity): List<SemanticsNode> {
        ShadowLooper.idleMainLooper()
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach(::walk)
        }
        fun find(view: View) {
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))
        }
        find(activity.window.decorView)
        return out
    }
}
