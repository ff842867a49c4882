package com.obvora.internal.features.feed.feed.model

import com.obvora.internal.data.model.feed.cards.PulsateFeedItem

/**
 * A tap on an inbox row: the item, what was tapped (0 open, 1 archive, 2 reply, 3 view more) and
 * the row's position.
 */
class PulsateFeedClickEvent(
    val mFeedItem: PulsateFeedItem,
    val mEventType: Int,
    val mPosition: Int
)
