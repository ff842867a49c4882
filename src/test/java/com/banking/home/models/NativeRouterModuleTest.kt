package com.banking.home.models

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.Preferences
import com.banking.home.HomeTestSupport
import com.banking.home.HomeTestSupport.waitFor
import com.banking.home.controllers.HomePageController
import com.banking.rn.SearchActivity
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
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
import org.robolectric.shadows.ShadowAlertDialog
import stubs.bankservice.BankServer
import java.nio.file.Paths

/**
 * An example that plays the JavaScript side: it calls the router module registered in the React
 * context of the app's host, as the script layer does in the real app.
 */
@RunWith(RobolectricTestRunner::class)
class NativeRouterModuleTest {
    private val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))
    private val app = ApplicationProvider.getApplicationContext<Context>() as IFSApplication
    private lateinit var home: HomePageController

    /** What JavaScript reaches as NativeModules.NativeRouterModule. */
    private val router: NativeRouterModule
        get() = app.reactNativeHost.reactInstanceManager.currentReactContext!!.getNativeModule(NativeRouterModule::class.java)

    @Before
    fun setUp() {
        server.start()
        SessionHolder.getInstance().setLoginStatus(false)
        NavigationManager.reset()
        Preferences.putString("service_url", server.url)
        home = Robolectric.buildActivity(HomePageController::class.java, HomeTestSupport.logIn("jsmith", "Sunrise#2024")).setup().get()
        waitFor { NavigationManager.instance.items.size == 3 }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theScriptOpensTheAppsScreens() {
        router.navigateToMessages()
        assertEquals(MessagesActivity::class.java.name, nextStarted().component!!.className)
        router.navigateToSettings()
        assertEquals(SettingsActivity::class.java.name, nextStarted().component!!.className)
        router.navigateToAccountPreference()
        assertEquals(AccountPreferencesController::class.java.name, nextStarted().component!!.className)

        router.openModernAccountPreferenceSSO()
        val sso = nextStarted()
        assertEquals(SSOBrowserActivity::class.java.name, sso.component!!.className)
        assertEquals(server.url + "sso/account-preferences", sso.getStringExtra("KEY_SSO_REQUEST_URL"))
        @Suppress("UNCHECKED_CAST")
        val headers = sso.getSerializableExtra("KEY_SSO_REQUEST_HEADER") as Map<String, String>
        assertEquals("jsmith", server.sessionUser(headers["authorization_token"]))

        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        router.navigateToFeature("More")
        assertEquals(MoreOptionsActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
    }

    @Test
    fun theScriptDrivesTheHomePage() {
        var badge: Any? = null
        router.showCounterForNotifications(object : Promise {
            override fun resolve(value: Any?) { badge = value }
            override fun reject(code: String, message: String?) = throw AssertionError(message)
        })
        assertEquals(IFSActivityController.getTotalBadgeCount(), badge)
        assertTrue(badge as Int >= 2)

        router.displayModal()
        waitFor { home.bottomNav.visibility == View.GONE }
        router.dismissModal()
        waitFor { home.bottomNav.visibility == View.VISIBLE }

        router.updateAccountsCache("""{"groupingVisible":true,"favorites":[{"id":"CHK-1001","name":"Everyday Checking"}],
            "otherAccounts":[{"id":"SAV-1002"}],"externalAccounts":[],"utilities":[]}""")
        val first = shadowOf(home).nextStartedActivity
        assertEquals(AccountDetailActivity::class.java.name, first.component!!.className)
        assertEquals("CHK-1001", first.getStringExtra(AccountDetailActivity.EXTRA_ACCOUNT_ID))
        router.navigateToAccountHistory("SAV-1002")
        assertEquals("SAV-1002", shadowOf(home).nextStartedActivity.getStringExtra(AccountDetailActivity.EXTRA_ACCOUNT_ID))

        router.showLogoutPrompt()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    }

    @Test
    fun anUnknownAccountOrAnItemWithoutTypeOpensNothing() {
        router.navigateToBrokerAcctHistory("", "NO-SUCH-ACCT", "")
        router.navigateToItem("CHK-1001", """{"id":"bills","label":"Bills"}""")
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theBridgeMethodsHaveDistinctNames() {
        val names = NativeRouterModule::class.java.methods.filter { it.isAnnotationPresent(ReactMethod::class.java) }.map { it.name }
        assertEquals(names.distinct(), names)
    }

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity.also {
        assertTrue(it.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
