package com.banking.home.controllers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.banking.accounts.ui.AccountCard
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.Preferences
import g8.SessionHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.concurrent.TimeUnit

/**
 * The home page reached by logging in, against the bank service stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HomePageControllerTest {
    private val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))

    @Before
    fun setUp() {
        server.start()
        SessionHolder.getInstance().setLoginStatus(false)
        Preferences.putString("service_url", server.url)
    }

    @After
    fun tearDown() = server.stop()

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
    fun anAccountCardOpensItsDetails() {
        val home = logIn("jsmith", "Sunrise#2024")
        card(home.binding.accountsWidget.binding.favoriteAccountsList, "Everyday Checking").binding.root.performClick()

        val intent = shadowOf(home).nextStartedActivity
        assertEquals(AccountDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(AccountDetailActivity::class.java, intent).setup().get()
        assertEquals("Everyday Checking", detail.supportActionBar?.title ?: detail.title)
        assertTrue(texts(detail.window.decorView).containsAll(listOf("••1001", "Available balance: $2,481.17")))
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

    private fun logIn(username: String, password: String): HomePageController {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val fields = nodes(login).filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[0].config[SemanticsActions.SetText].action!!(AnnotatedString(username))
        fields[1].config[SemanticsActions.SetText].action!!(AnnotatedString(password))
        ShadowLooper.idleMainLooper()
        nodes(login).first { node -> node.config.getOrNull(SemanticsActions.OnClick) != null &&
            node.children.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Log In" } == true }
        }.config[SemanticsActions.OnClick].action!!()
        var next: Intent? = null
        waitFor { shadowOf(login).nextStartedActivity?.also { next = it } != null }
        val home = Robolectric.buildActivity(HomePageController::class.java, next).setup().get()
        waitFor { cardNames(home.binding.accountsWidget.binding.favoriteAccountsList).isNotEmpty() }
        return home
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun cards(root: View): List<AccountCard> = when (root) {
        is AccountCard -> listOf(root)
        is ViewGroup -> (0 until root.childCount).flatMap { cards(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun card(root: View, name: String) = cards(root).first { it.binding.iconLabelIconView.binding.title.text == name }

    private fun cardNames(root: View) = cards(root).map { it.binding.iconLabelIconView.binding.title.text.toString() }

    private fun texts(root: View): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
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
