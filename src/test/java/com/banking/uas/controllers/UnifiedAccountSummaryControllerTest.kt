package com.banking.uas.controllers

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.utils.Preferences
import com.banking.bankinglibrary.utils.SessionManager
import com.banking.home.HomeTestSupport
import com.banking.home.HomeTestSupport.waitFor
import com.banking.home.controllers.HomePageController
import com.banking.home.controllers.HomePageTrackingListener
import com.banking.home.models.NativeRouterModule
import com.banking.uas.ui.RNUnifiedAccountView
import g8.SessionHolder
import j7.NavigationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.bankservice.BankServer
import java.nio.file.Paths

/**
 * The unified account summary screen on the React Native host stand-in (no JavaScript runs here:
 * the test plays the script's part through the router module).
 */
@RunWith(RobolectricTestRunner::class)
class UnifiedAccountSummaryControllerTest {
    private val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var home: Intent

    @Before
    fun setUp() {
        server.start()
        SessionHolder.getInstance().setLoginStatus(false)
        NavigationManager.reset()
        Preferences.putString("service_url", server.url)
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        home = HomeTestSupport.logIn("jsmith", "Sunrise#2024")
    }

    @After
    fun tearDown() {
        server.stop()
        SessionManager.getInstance().setLastActivity(0)
    }

    @Test
    fun theAccountsFeatureOpensTheSummaryWithTheSessionBehindItsLoadingDialogUntilTheScriptIsShown() {
        val page = Robolectric.buildActivity(HomePageController::class.java, home).setup().get()
        waitFor { page.bottomNav.menu.size() == 3 }
        page.bottomNav.selectedItemId = 0
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(UnifiedAccountSummaryController::class.java.name, intent.component!!.className)
        val uas = Robolectric.buildActivity(UnifiedAccountSummaryController::class.java, intent).setup().get()
        val view = rnView(uas.window.decorView)!!
        waitFor { view.jsModuleName != null }

        assertEquals("Mobile", view.jsModuleName)
        assertEquals("unifiedAccounts", view.appProperties!!.getString("feature"))
        assertEquals("Jane Smith", view.appProperties!!.getString("displayName"))
        val auth = view.appProperties!!.getBundle("authInfo")!!
        assertEquals("jsmith", auth.getString("loginId"))
        assertEquals("Jane", auth.getString("firstName"))
        assertEquals("jsmith", server.sessionUser(auth.getString("oauthAccessToken")))
        assertTrue(uas.supportFragmentManager.findFragmentByTag("Loading_Dialog")!!.isAdded)

        val router = (context as IFSApplication).reactNativeHost.reactInstanceManager
            .currentReactContext!!.getNativeModule(NativeRouterModule::class.java)
        router.dismissProgressDialog("UAS")
        ShadowLooper.idleMainLooper()
        assertNull(uas.supportFragmentManager.findFragmentByTag("Loading_Dialog"))
    }

    @Test
    fun moneySentInFamilyBankingRefreshesTheSummaryOnceWhenItComesBack() {
        val controller = Robolectric.buildActivity(UnifiedAccountSummaryController::class.java).setup()
        val uas = controller.get()
        val reactContext = (context as IFSApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
        uas.supportFragmentManager.findFragmentByTag("Loading_Dialog").let { (it as DialogFragment).dismissNow() }

        HomePageTrackingListener().onSendMoneyClicked()
        controller.pause().resume()
        controller.pause().resume()
        ShadowLooper.idleMainLooper()

        val refreshes = reactContext.pendingJSCalls.filter { it.method == "emit" && it.args[0] == "refreshUASAccounts" }
        assertEquals(1, refreshes.size)
        assertTrue(uas.supportFragmentManager.findFragmentByTag("Loading_Dialog")!!.isAdded)
    }

    @Test
    fun backAsksToExitAndYesLogsOutToTheLoginScreen() {
        val uas = Robolectric.buildActivity(UnifiedAccountSummaryController::class.java).setup().get()
        assertTrue(uas.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        ShadowLooper.idleMainLooper()
        val confirm = uas.supportFragmentManager.findFragmentByTag(UnifiedAccountSummaryController::class.java.name) as DialogFragment
        (confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        val next = shadowOf(uas).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("keyRestartGroup", false))
        assertEquals(1, server.sessionCount())
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("uas-logout").get().single()
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)
        assertEquals(0, server.sessionCount())
    }

    private fun rnView(root: View): RNUnifiedAccountView? = when (root) {
        is RNUnifiedAccountView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { rnView(root.getChildAt(it)) }
        else -> null
    }
}
