package com.banking.bankinglibrary.activities

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.banking.BankServiceRule
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.SessionManager
import com.banking.home.HomeTestSupport
import com.banking.home.HomeTestSupport.texts
import com.banking.home.controllers.HomePageController
import com.google.firebase.messaging.RemoteMessage
import com.obvora.external.pulsate.factory.PulsateFactory
import com.obvora.internal.PulsateBackendRule
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.features.feed.PulsateInboxActivity
import com.obvora.internal.features.feed.feed.ui.PulsateFeedViewModel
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

/** The messages screen after login: the messaging SDK's feed and its new messages, against both stand-ins. */
@RunWith(RobolectricTestRunner::class)
class MessagesActivityTest {
    @get:Rule
    val backend = PulsateBackendRule()
    @get:Rule
    val bank = BankServiceRule()
    private val server = bank.server

    @Test
    fun aNewMessageRaisesTheCountAndTheToolbarsMessagesShowTheFeed() {
        val screen = Robolectric.buildActivity(HomePageController::class.java, HomeTestSupport.logIn("jsmith", "Sunrise#2024")).setup()
        val home = screen.get()
        val count = home.binding.homePageToolbar.binding.notificationBadge.counter.root
        // The bottom navigation may still hold the items of an earlier login, so the wait is for the
        // navigation's message count on the badge.
        backend.eventually { home.bottomNav.menu.size() == 3 && backend.user("jsmith").length() > 0 && count.text.toString() == "2" }
        assertEquals(2, IFSActivityController.getNewNotificationCount())

        backend.server.addCard("jsmith", "Rates are up", null)
        PulsateFactory.getInstance().onMessageReceived(RemoteMessage.Builder("app").addData("sender", "Pulsate")
            .addData("title", "Rates are up").addData("message", "Savings rates are up").addData("badge", "1").build())
        backend.eventually { IFSActivityController.getNewNotificationCount() == 3 }
        backend.eventually { count.text.toString() == "3" }

        while (shadowOf(home).nextStartedActivity != null) Unit
        home.binding.homePageToolbar.binding.notificationBadge.root.performClick()
        val messages = Robolectric.buildActivity(MessagesActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertTrue(texts(messages.window.decorView).contains("3 new messages"))
        screen.pause().resume()
        assertEquals(View.GONE, count.visibility)
        val opened = shadowOf(backend.app).nextStartedActivity
        assertEquals(PulsateInboxActivity::class.java.name, opened.component!!.className)
        val feed = ViewModelProvider(Robolectric.buildActivity(PulsateInboxActivity::class.java, opened).setup().get())[PulsateFeedViewModel::class.java]
        backend.eventually {
            feed.getInboxStateLiveData().value?.mFeedItems.orEmpty().filterIsInstance<PulsateFeedItemCard>().map { it.title } == listOf("Rates are up")
        }
    }

    @Test
    fun aReturnToTheMessagesAfterLongerThanTheTimeoutLogsOutToTheLoginScreen() {
        HomeTestSupport.logIn("jsmith", "Sunrise#2024")
        val screen = Robolectric.buildActivity(MessagesActivity::class.java).setup().pause().stop()
        while (shadowOf(screen.get()).nextStartedActivity != null) Unit
        SessionManager.getInstance().run { setLastActivity(System.currentTimeMillis() - timeoutMillis) }
        screen.start().resume()
        assertFalse(SessionHolder.getInstance().isLoggedIn)
        val login = shadowOf(screen.get()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("timeout", false))
    }

    @Test
    fun afterATimeoutOnMailTheNextLoginsMailTapOpensTheMessages() {
        val home = Robolectric.buildActivity(HomePageController::class.java, HomeTestSupport.logIn("jsmith", "Sunrise#2024")).setup().get()
        backend.eventually { home.bottomNav.menu.size() == 3 }
        while (shadowOf(home).nextStartedActivity != null) Unit
        home.bottomNav.selectedItemId = 1
        val screen = Robolectric.buildActivity(MessagesActivity::class.java, shadowOf(home).nextStartedActivity).setup().pause().stop()
        SessionManager.getInstance().run { setLastActivity(System.currentTimeMillis() - timeoutMillis) }
        screen.start().resume()
        val next = Robolectric.buildActivity(HomePageController::class.java, HomeTestSupport.logIn("jsmith", "Sunrise#2024")).setup().get()
        backend.eventually { next.bottomNav.menu.size() == 3 }
        while (shadowOf(next).nextStartedActivity != null) Unit
        next.bottomNav.selectedItemId = 1
        assertEquals(MessagesActivity::class.java.name, shadowOf(next).nextStartedActivity?.component?.className)
    }
}
