/*
 * Checks the Gson instance the network module builds against the JSON the SDK stores and receives.
 * It covers an inbox page written and read back, server values that arrive as strings, and pushes
 * whose keys decide which notification class is produced.
 */
package com.obvora.internal.common.gson

import com.obvora.internal.dagger.module.PulsateBaseNetworkModule
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardInAppEvent
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedDTO
import com.obvora.internal.data.network.dto.response.location.PulsateGeofenceDTO
import com.obvora.internal.features.fcm.notification.PulsateCardNotification
import com.obvora.internal.features.fcm.notification.PulsateCardTalkNotification
import com.obvora.internal.features.fcm.notification.PulsateNotification
import com.obvora.internal.features.fcm.notification.PulsateSimpleNotification
import com.obvora.internal.PulsateProvider
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PulsateGsonAdaptersTest {
    private val gson = PulsateBaseNetworkModule().provideGson()

    @Test
    fun theStoredInboxPageReadsBackWithItsCardsAndTalks() {
        val attrs = PulsateCardCallToActionAttrs(listOf(PulsateCardInAppEvent("opened", "1")), "https://example.org", "url")
        val feed = PulsateFeed(
            listOf(
                PulsateFeedItemCard("c1", "i1", 0, "camp-1", true, "Offer", 20L, attrs),
                PulsateFeedItemTalk("t1", "i2", 2, "Question", "Hi", 10L)
            ),
            3
        )
        // Goes from domain to DTO to JSON and back to the domain model. Equality means that
        // neither the card, with its attributes and events, nor the talk was lost or changed.
        val read = gson.fromJson(gson.toJson(feed.asDTOModel()), PulsateFeedDTO::class.java).asDomainModel()
        assertEquals(feed, read)
    }

    @Test
    fun cardAttributesAndGeofencesAreReadInTheShapesTheServerSends() {
        // Attributes sent as a JSON string, coordinates and radius as numeric strings.
        val card = """{"feed":[{"type":"card","guid":"c1","front_call_to_action_attrs":"{\"destination\":\"x\",\"destination_type\":\"deeplink\"}"}]}"""
        val item = gson.fromJson(card, PulsateFeedDTO::class.java).asDomainModel().feedItems.single() as PulsateFeedItemCard
        assertEquals("deeplink", item.frontCallToActionAttrs?.destinationType)

        val fence = gson.fromJson("""{"guid":"g","radius":"150.5","latitude":"51.5","longitude":-0.12}""", PulsateGeofenceDTO::class.java)
        // The string "150.5" becomes the float 150.5f and "51.5" becomes a double, while the
        // longitude, sent as a plain number, is read as is.
        assertEquals(150.5f, fence.radius)
        assertEquals(51.5, fence.lat, 0.0)
        assertEquals(-0.12, fence.lng, 0.0)
    }

    @Test
    fun aPushIsReadAsTalkCardOrSimpleNotification() {
        PulsateProvider.getDI(ApplicationProvider.getApplicationContext())
        fun read(json: String) = gson.fromJson(json, PulsateNotification::class.java)
        // tg makes a talk notification, and cg with cs makes a card notification. cg with only a
        // message makes a simple one, whose guid is the cg value.
        assertTrue(read("""{"tg":"t1","message":"m"}""") is PulsateCardTalkNotification)
        assertTrue(read("""{"cg":"c1","cs":"subject"}""") is PulsateCardNotification)
        val simple = read("""{"cg":"c1","message":"hello"}""")
        assertTrue(simple is PulsateSimpleNotification)
        assertEquals("c1", simple.getNotificationGUID())
        assertEquals("hello", simple.mMessage)
    }
}
