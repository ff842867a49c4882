package com.obvora.internal.data.model.feed.cards

import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO

/**
 * An inbox entry: a campaign card or a talk. guid names the content, inboxItemGuid the entry.
 * The list's loading and end rows are entries too; they are not stored (no DTO).
 */
abstract class PulsateFeedItem(
    open val guid: String,
    open val inboxItemGuid: String,
    open var userMessagesUnread: Int
) {
    open fun asDTOModel(): PulsateFeedItemDTO? = null
}
