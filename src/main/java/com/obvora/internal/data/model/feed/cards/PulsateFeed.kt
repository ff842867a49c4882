package com.obvora.internal.data.model.feed.cards

/** One page of the inbox and the server's count of unread items. */
data class PulsateFeed(
    val feedItems: List<PulsateFeedItem>,
    val totalUnread: Int
)
