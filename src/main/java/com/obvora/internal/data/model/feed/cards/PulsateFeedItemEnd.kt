package com.obvora.internal.data.model.feed.cards

/** The row at the end of the inbox list while no more pages exist. */
class PulsateFeedItemEnd(
    guid: String,
    inboxItemGuid: String,
    val title: String,
    userMessagesUnread: Int,
    val page: Int,
    val position: Int
) : PulsateFeedItem(guid, inboxItemGuid, userMessagesUnread)
