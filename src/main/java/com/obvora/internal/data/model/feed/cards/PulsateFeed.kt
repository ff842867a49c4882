package com.obvora.internal.data.model.feed.cards

import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedDTO

/** One page of the inbox and the server's count of unread items. */
data class PulsateFeed(
    val feedItems: List<PulsateFeedItem>,
    val totalUnread: Int
) {
    fun asDTOModel(): PulsateFeedDTO = PulsateFeedDTO(feedItems.mapNotNull { it.asDTOModel() }, totalUnread)
}
