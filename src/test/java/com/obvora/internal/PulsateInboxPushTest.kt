/*
 * Runs the SDK's inbox and push handling end to end. Each test starts a session for an alias
 * through PulsateFactory, then acts through the factory, the inbox activity's view model and its
 * views. It checks the results both on screen and in the JSON the backend rule records for that
 * user. Helpers empty Robolectric's started-activity queue before each launch, so the next started
 * intent is the one the SDK just started. Checks poll with backend.eventually because loading,
 * syncing and notifying finish asynchronously.
 */
package com.obvora.internal

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.obvora.external.pulsate.factory.PulsateFactory
import com.obvora.external.pulsate.listener.IPulsateBadgeUpdateListener
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemLoading
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.feed.PulsateInboxActivity
import com.obvora.internal.features.feed.feed.ui.PulsateFeedViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

/** The inbox and pushes as the app opens and receives them, against the SDK's backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PulsateInboxPushTest {
    /**
     * The rule is applied around every test, and server and app are read through it on each access
     * rather than being held in fields of their own.
     */
    @get:Rule
    val backend = PulsateBackendRule()
    private val server get() = backend.server
    private val app get() = backend.app

    /**
     * Resumes a plain Activity before starting the session, then blocks until the backend rule
     * sees the session begin. The controller is returned so a test can pause the activity or read
     * it.
     */
    private fun startSession(alias: String) = Robolectric.buildActivity(Activity::class.java).setup().also {
        backend.awaitSessionStart { PulsateFactory.getInstance().startPulsateSessionForAlias(alias, null) }
    }

    private fun openInbox(): PulsateInboxActivity {
        // Discards activities already started, so the intent read after showFeed is the inbox
        // launch and not an earlier one.
        while (shadowOf(app).nextStartedActivity != null) Unit
        PulsateFactory.getInstance().showFeed()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PulsateInboxActivity::class.java.name, opened.component!!.className)
        // Builds the inbox from the exact intent showFeed produced, so it starts with whatever
        // that intent carries.
        return Robolectric.buildActivity(PulsateInboxActivity::class.java, opened).setup().get()
    }

    /**
     * ViewModelProvider gives back the activity's own instance, the one its views observe, so
     * calls on it act on what is on screen.
     */
    private val PulsateInboxActivity.feed get() = ViewModelProvider(this)[PulsateFeedViewModel::class.java]

    /**
     * Searches depth first for a TextView whose text matches exactly. It returns null when nothing
     * matches, as it does before the list is laid out.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** The inbox list's row that shows title, once laid out. */
    private fun PulsateInboxActivity.row(title: String): View {
        lateinit var row: View
        backend.eventually {
            // The title's parent is taken as the row. The check fails and is retried while the
            // title is not on screen, or while its holder's position is still -1 (NO_POSITION).
            row = window.decorView.withText(title)?.parent as? View ?: return@eventually false
            (row.parent as RecyclerView).getChildViewHolder(row).bindingAdapterPosition >= 0
        }
        return row
    }

    /**
     * Yields card titles in list order. Any other item type, such as the loading placeholder, is
     * dropped, and a missing state gives an empty list, so size checks also work before the first
     * load.
     */
    private fun titles(feed: PulsateFeedViewModel) =
        feed.getInboxStateLiveData().value?.mFeedItems.orEmpty().filterIsInstance<PulsateFeedItemCard>().map { it.title }

    @Test
    fun theInboxPagesReloadsOnAPullArchivesFromARowAndShowsItsStoredFirstPageOffline() {
        startSession("ann")
        // Adds Offer 0 to Offer 11. The list shows the newest first, so the first page of ten runs
        // from Offer 11 down to Offer 2.
        repeat(12) { server.addCard("ann", "Offer $it", null) }

        val inbox = openInbox()
        val feed = inbox.feed
        backend.eventually { titles(feed).size == 10 }
        assertEquals("Offer 11", titles(feed).first())
        // Starts loading the second page. The next assertion needs the loading row to be present
        // already when this call returns.
        feed.getMoreFeedItems()
        // A pull while the next page is loading still reloads the list.
        assertTrue(feed.getInboxStateLiveData().value!!.mFeedItems.any { it is PulsateFeedItemLoading })
        server.addCard("ann", "Offer 12", null)
        feed.refreshFeed()
        backend.eventually { feed.isRefreshingLiveData().value == false && titles(feed).first() == "Offer 12" }
        feed.getMoreFeedItems()
        // 13 is the refreshed first page of ten (Offer 12 to Offer 3) plus the remaining Offer 2
        // to Offer 0.
        backend.eventually { titles(feed).size == 13 }

        // Offer 12's card is kept so its campaignGuid can still be found in the server's inbox
        // after the card leaves the list.
        val first = feed.getInboxStateLiveData().value!!.mFeedItems.first() as PulsateFeedItemCard
        // The Archive control is searched for only inside that row's views, not across the whole
        // screen.
        inbox.row("Offer 12").withText("Archive")!!.performClick()
        backend.eventually { titles(feed).size == 12 }
        // single fails unless the guid appears exactly once in the server's inbox, and that entry
        // must be marked archived.
        backend.eventually {
            val items = backend.user("ann").getJSONArray("inbox")
            (0 until items.length()).map { items.getJSONObject(it) }.single { it.getString("campaign_guid") == first.campaignGuid }.getBoolean("archived")
        }

        // Offline, the stored first page is shown, without the archived card.
        Thread.sleep(300)
        server.setAvailable(false)
        val offline = openInbox().feed
        // 9 is the stored first page of ten (Offer 12 to Offer 3) less the archived Offer 12,
        // which leaves Offer 11 in front.
        backend.eventually { titles(offline).size == 9 }
        assertEquals("Offer 11", titles(offline).first())
    }

    @Test
    fun aPushIsShownItsTapRecordsTheClickAndOpensItsLinkAndTheBadgeCountsUnread() {
        startSession("ann")
        server.addCard("ann", "Rates", null)
        server.addCard("ann", "Offer", null)
        // Starts at -1, so the wait below passes only after the listener has reported, and only
        // once the unread count is 2, one for each card added.
        val badge = AtomicInteger(-1)
        PulsateFactory.getInstance().setBadgeUpdateListener(object : IPulsateBadgeUpdateListener {
            override fun onBadgeUpdate(count: Int): Int = count.also { badge.set(it) }
        })
        backend.eventually { badge.get() == 2 }

        // cg becomes the guid recorded for the click. d, with dt set to url, becomes the link the
        // tap opens; the expected Uri shows that an https scheme is added.
        val push = RemoteMessage.Builder("app").addData("sender", "Pulsate").addData("title", "New rates")
            .addData("message", "Savings rates are up").addData("cg", "campaign-7")
            .addData("d", "example.org/rates").addData("dt", "url").build()
        assertTrue(PulsateFactory.getInstance().onMessageReceived(push))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        backend.eventually { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        assertEquals("Savings rates are up", shadowOf(shown).contentText)

        while (shadowOf(app).nextStartedActivity != null) Unit
        // Unwraps the notification's PendingIntent into the intent it would send. That intent is
        // then run through PulsateNotificationClickActivity, as a tap would run it.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(PulsateNotificationClickActivity::class.java.name, tap.component!!.className)
        Robolectric.buildActivity(PulsateNotificationClickActivity::class.java, tap).setup()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://example.org/rates"), opened.data)
        // The tap is also stored as a push_click user action that carries the push's cg value.
        backend.eventually {
            runBlocking { PulsateProvider.getDI().userUseCases().getUserActions() }.any { it.action == "push_click" && it.guid == "campaign-7" }
        }
    }
}
