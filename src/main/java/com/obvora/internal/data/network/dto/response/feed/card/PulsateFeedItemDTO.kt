package com.obvora.internal.data.network.dto.response.feed.card

import com.obvora.internal.data.model.feed.cards.PulsateFeedItem

/** An inbox entry as sent: "type" is "card" or "talk" (see PulsateInboxItemDeserializer). */
abstract class PulsateFeedItemDTO {
    abstract val type: String
    abstract fun asDomainModel(): PulsateFeedItem
}
