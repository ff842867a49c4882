/*
 * Turns a stored inbox row into a domain feed by parsing the row's saved JSON into a feed DTO and
 * converting that DTO.
 */
package com.obvora.internal.data

import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedDTO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.util.PulsateUtils

internal object FeedInboxToFeedMapper : (PulsateInboxDBO) -> PulsateFeed {

    /**
     * If Gson returns null, for example for null or empty JSON, an empty DTO is used instead.
     */
    override fun invoke(pulsateInbox: PulsateInboxDBO): PulsateFeed = (PulsateUtils.gson.fromJson(pulsateInbox.inboxJSON, PulsateFeedDTO::class.java)
        ?: PulsateFeedDTO()).asDomainModel()
}
