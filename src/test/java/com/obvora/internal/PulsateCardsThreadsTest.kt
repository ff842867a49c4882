package com.obvora.internal

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.obvora.R
import com.obvora.external.pulsate.factory.PulsateFactory
import com.obvora.external.pulsate.listener.IPulsateBadgeUpdateListener
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickButtonActivity
import com.obvora.internal.features.feed.PulsateInboxActivity
import com.obvora.internal.features.feed.card.PulsateCardBackFragment
import com.obvora.internal.features.feed.card.PulsateCardFrontFragment
import com.obvora.internal.features.feed.feed.ui.PulsateFeedFragment
import com.obvora.internal.features.feed.thread.PulsateCardThreadFragment
import com.obvora.internal.features.feed.thread.PulsateThreadFragment
import com.obvora.internal.features.inapp.PulsateInAppManager
import com.obvora.internal.pulsate.PulsateManager
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** Card screens, conversations, notification replies and in-app messages against the SDK's backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PulsateCardsThreadsTest {
    @get:Rule
    val backend = PulsateBackendRule()
    private val server get() = backend.server
    private val app get() = backend.app
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun startSession(alias: String) = Robolectric.buildActivity(Activity::class.java).setup().get().also {
        backend.awaitSessionStart { PulsateFactory.getInstance().startPulsateSessionForAlias(alias, null) }
    }

    private fun inbox(intent: Intent) = Robolectric.buildActivity(PulsateInboxActivity::class.java, intent).setup().get()

    private fun openInbox(): PulsateInboxActivity {
        while (shadowOf(app).nextStartedActivity != null) Unit
        PulsateFactory.getInstance().showFeed()
        return inbox(shadowOf(app).nextStartedActivity)
    }

    private inline fun <reified T : Fragment> PulsateInboxActivity.screen(): T {
        lateinit var found: T
        backend.eventually {
            val host = supportFragmentManager.findFragmentById(R.id.pulsate_nav_host_fragment) as NavHostFragment
            (host.childFragmentManager.primaryNavigationFragment as? T)?.also { found = it } != null
        }
        return found
    }

    private fun View.texts(): List<String> = when (this) {
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        is TextView -> listOf(text.toString())
        else -> emptyList()
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Types text into the screen's message box and taps send (taps closer than a second apart count once). */
    private fun send(screen: Fragment, text: String, focused: Boolean = true): View {
        val box = screen.requireView().findViewById<EditText>(R.id.message_text).apply { setText(text) }
        shadowOf(screen.requireActivity()).setCurrentFocus(if (focused) box else null)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return screen.requireView().findViewById<View>(R.id.send_btn).also { if (text.isNotBlank()) it.performClick() }
    }

    private fun actions(guid: String) =
        runBlocking { PulsateProvider.getDI().userUseCases().getUserActions() }.filter { it.guid == guid }.map { it.action }

    private fun messages(alias: String, type: String) = backend.user(alias).getJSONArray("inbox").let { inbox ->
        (0 until inbox.length()).map { inbox.getJSONObject(it) }.filter { it.getString("type") == type }
    }.map { item -> item.getJSONArray("messages").let { m -> (0 until m.length()).map { m.getJSONObject(it).getString("content") } } }

    private fun block(type: String, content: String) = JSONObject().put("type", type).put("content", content).put("url", "")

    @Test
    fun aCardPushOpensItsFrontWhoseButtonTurnsItOverAndTheBacksButtonRunsItsCallToAction() {
        startSession("ann")
        val offer = JSONObject().put("text", "Open offer")
            .put("call_to_action_attrs", JSONObject().put("destination", "example.org/offer").put("destination_type", "url"))
        val campaign = server.addCard(
            "ann", "Savings", JSONObject().put("destination", "").put("destination_type", "card_back"),
            JSONArray().put(block("headline", "Better rates")).put(block("button", "See more")),
            JSONObject().put("admin_name", "Jane Doe").put("personal_message", "Ask me anything").put("buttons", JSONArray().put(offer))
        )
        PulsateFactory.getInstance().onMessageReceived(
            RemoteMessage.Builder("app").addData("sender", "Pulsate").addData("cs", "Savings").addData("message", "A new offer").addData("cg", campaign).build()
        )
        backend.eventually { notifications.allNotifications.isNotEmpty() }
        while (shadowOf(app).nextStartedActivity != null) Unit
        Robolectric.buildActivity(PulsateNotificationClickActivity::class.java, shadowOf(notifications.allNotifications.single().contentIntent).savedIntent).setup()
        val inbox = inbox(shadowOf(app).nextStartedActivity)

        val front = inbox.screen<PulsateCardFrontFragment>().requireView()
        backend.eventually { front.texts().containsAll(listOf("Savings", "Better rates")) }
        front.withText("See more")!!.performClick()
        val back = inbox.screen<PulsateCardBackFragment>().requireView()
        assertEquals(listOf("JD", "Ask me anything"), listOf(R.id.text_admin_avatar, R.id.text_personal_message).map { back.findViewById<TextView>(it).text.toString() })
        assertEquals(View.GONE, back.findViewById<View>(R.id.button_mid).visibility)

        while (shadowOf(app).nextStartedActivity != null) Unit
        back.withText("Open offer")!!.performClick()
        assertEquals(Uri.parse("https://example.org/offer"), shadowOf(app).nextStartedActivity.data)
        backend.eventually {
            actions(campaign).containsAll(listOf("push_click", "card_front_impression", "card_front_button_click_one", "card_back_impression", "card_back_button_click_one"))
        }
    }

    @Test
    fun aNewThreadIsStartedWithACategoryThenRepliedToAndABlankMessageCannotBeSent() {
        startSession("ann")
        val inbox = openInbox()
        inbox.screen<PulsateFeedFragment>().requireView().withText("New message")!!.performClick()
        val thread = inbox.screen<PulsateThreadFragment>()
        thread.requireView().findViewById<Spinner>(R.id.categorySpinner).setSelection(1)
        ShadowLooper.idleMainLooper()
        send(thread, "Where is my card?")
        backend.eventually { messages("ann", "talk") == listOf(listOf("Where is my card?")) }
        assertEquals("My account", backend.user("ann").getJSONArray("inbox").getJSONObject(0).getString("subject"))

        // The screen goes on as the new talk.
        backend.eventually { thread.requireView().texts().contains("Where is my card?") }
        assertEquals(View.INVISIBLE, send(thread, "   ").visibility)
        send(thread, "It was sent last week")
        backend.eventually { messages("ann", "talk") == listOf(listOf("Where is my card?", "It was sent last week")) }
    }

    @Test
    fun aCardsReplyThreadOpensFromTheInboxWithTheTeamsMessageAndTakesAReply() {
        startSession("ann")
        val campaign = server.addCard("ann", "Rates", null)
        server.addAdminMessage("ann", campaign, "Ask us about rates")
        val badge = AtomicInteger(-1)
        PulsateFactory.getInstance().setBadgeUpdateListener(object : IPulsateBadgeUpdateListener {
            override fun onBadgeUpdate(count: Int): Int = count.also { badge.set(it) }
        })
        backend.eventually { badge.get() == 1 }
        val inbox = openInbox()
        lateinit var rates: View
        backend.eventually {
            rates = inbox.window.decorView.withText("Rates")?.parent as? View ?: return@eventually false
            (rates.parent as RecyclerView).getChildViewHolder(rates).bindingAdapterPosition == 0
        }
        rates.withText("Reply")!!.performClick()
        // Opening the thread reads its unread message: the badge drops at once.
        assertEquals(0, badge.get())

        val thread = inbox.screen<PulsateCardThreadFragment>()
        backend.eventually { thread.requireView().texts().contains("Team\nAsk us about rates") }
        assertFalse(send(thread, " ").isEnabled)
        send(thread, "What is the rate for savings?")
        backend.eventually { messages("ann", "card") == listOf(listOf("Ask us about rates", "What is the rate for savings?")) }
        // With nothing focused the reply is sent all the same.
        send(thread, "And for checking?", focused = false)
        backend.eventually { messages("ann", "card") == listOf(listOf("Ask us about rates", "What is the rate for savings?", "And for checking?")) }
    }

    @Test
    fun aReplyTypedIntoACardPushIsSentToItsThreadAndTheNotificationSaysSo() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        startSession("ann")
        val campaign = server.addCard("ann", "Rates", null)
        PulsateFactory.getInstance().onMessageReceived(
            RemoteMessage.Builder("app").addData("sender", "Pulsate").addData("cs", "Rates").addData("message", "Any questions?")
                .addData("cg", campaign).addData("ar", "true").build()
        )
        backend.eventually { notifications.allNotifications.isNotEmpty() }
        val reply = notifications.allNotifications.single().actions.single { it.remoteInputs != null }
        val intent = shadowOf(reply.actionIntent).savedIntent
        RemoteInput.addResultsToIntent(reply.remoteInputs, intent, Bundle().apply { putCharSequence("key_text_reply", "Is it fixed?") })
        app.sendBroadcast(intent)

        backend.eventually { messages("ann", "card") == listOf(listOf("Is it fixed?")) }
        backend.eventually { shadowOf(notifications.allNotifications.single()).contentText == "Reply sent" }
        backend.eventually { actions(campaign).contains("push_button_click_reply") }
    }

    @Test
    fun aPushButtonRunsItsOwnCallToActionAndDismissingThePushIsRecorded() {
        startSession("ann")
        PulsateFactory.getInstance().onMessageReceived(
            RemoteMessage.Builder("app").addData("sender", "Pulsate").addData("message", "Rates are up").addData("cg", "campaign-5")
                .addData("b", JSONArray().put(JSONObject().put("l", "See rates").put("d", "example.org/rates").put("dt", "url").put("on", "1")).toString())
                .build()
        )
        backend.eventually { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        while (shadowOf(app).nextStartedActivity != null) Unit
        val button = shadowOf(shown.actions.single { it.title == "See rates" }.actionIntent).savedIntent
        Robolectric.buildActivity(PulsateNotificationClickButtonActivity::class.java, button).setup()
        assertEquals(Uri.parse("https://example.org/rates"), shadowOf(app).nextStartedActivity.data)

        app.sendBroadcast(shadowOf(shown.deleteIntent).savedIntent)
        backend.eventually { actions("campaign-5").containsAll(listOf("push_delivery", "push_click", "push_dismiss")) }
    }

    @Test
    fun aBigInAppFromTheSessionStartIsShownAndItsButtonClickIsRecorded() {
        server.addInAppForNextSession(
            "ann", JSONObject().put("guid", "in-app-1").put("size", "big").put("campaign_guid", "campaign-big")
                .put("front", JSONArray().put(block("headline", "Big news")).put(block("button", "Tell me more")))
        )
        val screen = startSession("ann")
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        backend.eventually { content.texts().contains("Big news") }
        content.withText("Tell me more")!!.performClick()
        assertFalse(content.texts().contains("Big news"))
        backend.eventually { actions("campaign-big").containsAll(listOf("in_app_delivery", "in_app_impression", "in_app_button_click_one")) }
    }

    @Test
    fun theTestInAppsFromTheAssetsAreShown() {
        val content = startSession("ann").findViewById<ViewGroup>(android.R.id.content)
        val inApps = PulsateManager::class.java.getDeclaredField("mPulsateInAppManager").apply { isAccessible = true }
            .get(PulsateProvider.getDI().pulsateManager()) as PulsateInAppManager
        inApps.showTestInApp(2)
        backend.eventually { content.texts().contains("A small in-app message for checking how in-apps look.") }
        inApps.showTestInApp(1)
        backend.eventually { content.texts().contains("Test in-app") }
    }
}
