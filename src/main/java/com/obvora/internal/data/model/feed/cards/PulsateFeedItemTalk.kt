/*
 * Holds an inbox conversation entry and maps it back to PulsateFeedItemDTOTalk for storing or
 * sending.
 */
package com.obvora.internal.data.model.feed.cards

import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOTalk

/** A conversation (talk) with the app's team in the inbox. */
data class PulsateFeedItemTalk(
    override val guid: String,
    override val inboxItemGuid: String,
    override var userMessagesUnread: Int,
    val subject: String,
    val lastMessage: String,
    val updatedAt: Long
) : PulsateFeedItem(guid, inboxItemGuid, userMessagesUnread) {

    /**
     * Unlike the loading and end rows, a talk always yields a DTO, so PulsateFeed.asDTOModel keeps
     * it.
     */
    override fun asDTOModel(): PulsateFeedItemDTO =
        PulsateFeedItemDTOTalk(guid, inboxItemGuid, userMessagesUnread, subject, lastMessage, updatedAt)
}
