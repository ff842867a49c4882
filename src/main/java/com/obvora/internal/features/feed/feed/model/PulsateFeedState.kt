package com.obvora.internal.features.feed.feed.model

import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem

/** What the inbox list shows: loaded page, items, whether more pages exist, and the network state. */
class PulsateFeedState(
    var mCurrentPage: Int,
    var mFeedItems: MutableList<PulsateFeedItem>,
    var mNoMoreData: Boolean,
    var mPulsateNetworkState: PulsateNetworkState
)
