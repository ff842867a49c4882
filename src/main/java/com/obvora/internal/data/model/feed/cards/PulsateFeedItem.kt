package com.obvora.internal.data.model.feed.cards

/**
 * An inbox entry: a campaign card or a talk. guid names the content, inboxItemGuid the entry.
 */
abstract class PulsateFeedItem(
    open val guid: String,
    open val inboxItemGuid: String,
    open var userMessagesUnread: Int
)
