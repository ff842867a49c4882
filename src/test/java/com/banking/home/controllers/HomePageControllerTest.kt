package com.banking.home.controllers

import android.os.Parcelable
import android.view.View
import app.support.AuthState
import android.view.ViewGroup
import android.webkit.WebView
import com.banking.BankServiceRule
import com.banking.accounts.ui.AccountCard
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.activities.ZelleController
import com.banking.bankinglibrary.business.MobileCashProvider
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.utils.SessionManager
import com.banking.cardhub.CardHubLauncher
import com.banking.cardhub.controllers.CardHubController
import com.banking.home.HomeTestSupport
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import com.banking.home.HomeTestSupport.texts
import com.banking.home.HomeTestSupport.waitFor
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
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CompletableFuture

/**
 * The home page reached by logging in, against the bank service stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HomePageControllerTest {
    @get:Rule
    val bank = BankServiceRule()
    private val server = bank.server

    @Test
    fun afterLoginTheHomePageListsGroupedAndExternalAccounts() {
        val home = logIn("jsmith", "Sunrise#2024")
        val widget = home.binding.accountsWidget.binding

        assertEquals(listOf("Everyday Checking"), cardNames(widget.favoriteAccountsList))
        val others = texts(widget.otherAccountsGroup.root)
        assertTrue(others.containsAll(listOf("Other Accounts", "2", "High Yield Savings", "12 Month CD", "$15,020.00")))
        assertEquals(listOf("Brokerage Account"), cardNames(widget.externalAccountsGroup.externalAccountsList))
        assertTrue(texts(widget.externalAccountsGroup.root).containsAll(listOf("Other Institutions", "Northgate Securities  ••8899")))
    }

    @Test
    fun favouritesMoveBetweenGroupsUpToTheServiceLimit() {
        val home = logIn("jsmith", "Sunrise#2024")
        val widget = home.binding.accountsWidget.binding

        card(widget.otherAccountsGroup.root, "High Yield Savings").binding.iconLabelIconView.binding.rightIcon.performClick()
        waitFor { cardNames(widget.favoriteAccountsList).size == 2 }
        assertEquals(listOf("Everyday Checking", "High Yield Savings"), cardNames(widget.favoriteAccountsList))

        card(widget.otherAccountsGroup.root, "12 Month CD").binding.iconLabelIconView.binding.rightIcon.performClick()
        waitFor { texts(home.window.decorView).contains("You can have up to 2 favorite accounts.") }
        assertEquals(listOf("Everyday Checking", "High Yield Savings"), cardNames(widget.favoriteAccountsList))
        assertTrue(texts(widget.otherAccountsGroup.root).contains("12 Month CD"))
    }

    @Test
    fun theAspectsShowAboveTheAccountsWithTheHomeOnlyOne() {
        val frame = logIn("jsmith", "Sunrise#2024").binding.topPromoFrame
        waitFor { frame.childCount == 3 }
        assertTrue(shadowOf(frame.getChildAt(2) as WebView).lastLoadDataWithBaseURL.data.contains("Welcome back"))
    }

    @Test
    fun anAccountCardOpensItsDetails() {
        val home = logIn("jsmith", "Sunrise#2024")
        card(home.binding.accountsWidget.binding.favoriteAccountsList, "Everyday Checking").binding.root.performClick()

        val intent = shadowOf(home).nextStartedActivity
        assertEquals(AccountDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(AccountDetailActivity::class.java, intent).setup().get()
        assertEquals("Everyday Checking", detail.supportActionBar?.title ?: detail.title)
        assertTrue(texts(detail.window.decorView).containsAll(listOf("••0300", "Available balance: $2,481.17")))
    }

    @Test
    fun anErrorAnswerShowsTheWidgetsErrorState() {
        val home = logIn("rlee", "Harbor!Lights9")
        val external = home.binding.accountsWidget.binding.externalAccountsGroup
        waitFor { external.verticalIconTitleDescriptionView.visibility == View.VISIBLE }

        assertEquals("We can't reach Lakeshore Credit Union right now. Please try again later.",
            external.verticalIconTitleDescriptionView.getDescription().toString())
        assertTrue(cardNames(external.externalAccountsList).isEmpty())
        assertEquals(listOf("Premier Checking"), cardNames(home.binding.accountsWidget.binding.favoriteAccountsList))

        // The session ended at the service: the internal accounts show the error state too.
        (URL(server.url + "logout").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            setRequestProperty("authorization_token", AuthState.token)
            assertEquals(200, responseCode)
        }
        val again = Robolectric.buildActivity(HomePageController::class.java, home.intent).setup().get()
        val widget = again.binding.accountsWidget.binding
        waitFor { widget.verticalIconTitleDescriptionView.visibility == View.VISIBLE }
        assertEquals("The session has ended.", widget.verticalIconTitleDescriptionView.getDescription().toString())
        assertEquals(View.GONE, widget.favoriteAccountsList.visibility)
    }

    @Test
    fun theBottomNavigationComesFromTheServiceWithBadgesAndMovesOn() {
        val home = logIn("jsmith", "Sunrise#2024")
        val nav = home.bottomNav
        waitFor { nav.menu.size() == 3 }

        assertEquals(listOf("Accounts", "Messages", "More"), (0 until 3).map { nav.menu.getItem(it).title.toString() })
        assertEquals(2, IFSActivityController.getNewNotificationCount())
        assertEquals(IFSActivityController.getTotalBadgeCount(), nav.getBadge(2)!!.number)
        assertFalse(nav.getBadge(0)?.isVisible == true)
        assertEquals("2", home.binding.homePageToolbar.binding.notificationBadge.counter.root.text.toString())

        nav.selectedItemId = 2
        assertEquals(MoreOptionsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCardFeatureOfTheNavigationOpensTheCardHubForAUserWhoHasIt() {
        val home = logIn("rlee", "Harbor!Lights9")
        val nav = home.bottomNav
        waitFor { nav.menu.size() == 5 }
        assertEquals("Cards", nav.menu.getItem(4).title.toString())
        val outcome = CompletableFuture<String>()
        CardHubLauncher.listener = object : CardHubLauncher.CardHubListener {
            override fun onReady() { outcome.complete("ready") }
            override fun onError(message: String) { outcome.complete(message) }
            override fun onResult(params: Parcelable) {}
        }
        nav.selectedItemId = 4
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(CardHubController::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(CardHubController::class.java, intent)
            .apply { get().setTheme(androidx.appcompat.R.style.Theme_AppCompat) }.setup()
        waitFor { outcome.isDone }
        assertEquals("ready", outcome.get())
        CardHubLauncher.listener = null
    }

    @Test
    fun theLoadedCheckingAccountsAreTheSessionsForMobileCash() {
        logIn("jsmith", "Sunrise#2024")
        assertEquals(listOf("100200300" to "021000021"), MobileCashProvider.sessionRepository
            .getAccountsByType(Account.AccountTypeEnum.CHECKING).map { it.acctIdentifier to it.routingNumber })
    }

    @Test
    fun loggingOutInTheSettingsDropsTheSessionsAccounts() {
        logIn("jsmith", "Sunrise#2024")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        (settings.contentLayout.getChildAt(0) as ViewGroup).getChildAt(2).performClick() // Log Out
        assertTrue(MobileCashProvider.sessionRepository.getAccountsByType(Account.AccountTypeEnum.CHECKING).isEmpty())
    }

    @Test
    fun aReturnAfterLongerThanTheTimeoutLogsOutToTheLoginScreen() {
        val screen = Robolectric.buildActivity(HomePageController::class.java, HomeTestSupport.logIn("jsmith", "Sunrise#2024")).setup()
        screen.pause().stop()
        SessionManager.getInstance().run { setLastActivity(System.currentTimeMillis() - timeoutMillis) }
        screen.start().resume()

        val login = shadowOf(screen.get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("timeout", false))
        assertFalse(SessionHolder.getInstance().isLoggedIn)
    }

    @Test
    fun comingBackToAccountsFromAnotherTabOpensTheAccountPreferences() {
        val home = logIn("jsmith", "Sunrise#2024")
        waitFor { home.bottomNav.menu.size() == 3 }
        home.bottomNav.selectedItemId = 1
        home.bottomNav.selectedItemId = 0
        assertEquals(AccountPreferencesController::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theZelleItemOpensZelleForTheUserWhoseConfigurationTurnsItOn() {
        val home = logIn("rlee", "Harbor!Lights9")
        waitFor { home.bottomNav.menu.size() == 5 }
        home.bottomNav.selectedItemId = 3
        assertEquals(ZelleController::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    private fun logIn(username: String, password: String): HomePageController {
        val home = Robolectric.buildActivity(HomePageController::class.java, HomeTestSupport.logIn(username, password)).setup().get()
        waitFor { cardNames(home.binding.accountsWidget.binding.favoriteAccountsList).isNotEmpty() }
        return home
    }

    private fun cards(root: View): List<AccountCard> = when (root) {
        is AccountCard -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { cards(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun card(root: View, name: String) = cards(root).first { it.binding.iconLabelIconView.binding.title.text == name }

    private fun cardNames(root: View) = cards(root).map { it.binding.iconLabelIconView.binding.title.text.toString() }
}
