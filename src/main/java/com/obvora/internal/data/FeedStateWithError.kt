/*
 * Wraps a feed in a feed state that carries the network error given at construction. The state is
 * always page 1 with the third argument set to true, whereas the paged mapper passes whether the
 * feed is empty there.
 */
package com.obvora.internal.data

import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.features.feed.feed.model.PulsateFeedState

internal class FeedStateWithError(
    private val error: PulsateNetworkState
) : (PulsateFeed) -> PulsateFeedState {

    override fun invoke(pulsateFeed: PulsateFeed): PulsateFeedState = PulsateFeedState(
        1,
        pulsateFeed.feedItems.toMutableList(),
        true,
        error
    )
}
