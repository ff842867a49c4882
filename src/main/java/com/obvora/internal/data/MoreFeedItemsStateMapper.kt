/*
 * Wraps a fetched feed page in a feed state for the page given at construction, with no network
 * error. The items are copied into a mutable list, and the state records whether the page came
 * back empty.
 */
package com.obvora.internal.data

import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.features.feed.feed.model.PulsateFeedState

internal class MoreFeedItemsStateMapper(
    private val page: Int
) : (PulsateFeed) -> PulsateFeedState {

    override fun invoke(pulsateFeed: PulsateFeed): PulsateFeedState = PulsateFeedState(
        page,
        pulsateFeed.feedItems.toMutableList(),
        pulsateFeed.feedItems.isEmpty(),
        PulsateNetworkState.NONE
    )
}
