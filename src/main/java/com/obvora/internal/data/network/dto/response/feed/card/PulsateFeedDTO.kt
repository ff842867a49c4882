/*
 * Network form of one inbox page whose fields may be absent; asDomainModel maps a missing feed to
 * an empty list and a missing total_unread to 0.
 */
package com.obvora.internal.data.network.dto.response.feed.card

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.cards.PulsateFeed

data class PulsateFeedDTO(
    @Expose @SerializedName("feed")
    val feed: List<PulsateFeedItemDTO>? = null,
    @Expose @SerializedName("total_unread")
    val totalUnread: Int? = null
) {
    fun asDomainModel(): PulsateFeed =
        PulsateFeed(feed.orEmpty().map { it.asDomainModel() }, totalUnread ?: 0)
}
