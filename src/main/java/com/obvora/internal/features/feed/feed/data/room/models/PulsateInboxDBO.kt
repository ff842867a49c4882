package com.obvora.internal.features.feed.feed.data.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.obvora.internal.data.model.feed.cards.PulsateFeed
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedDTO
import com.obvora.internal.util.PulsateUtils

/** The first inbox page of one alias as the server sent it (JSON), shown while offline. */
@Entity(tableName = "pulsate_inbox")
data class PulsateInboxDBO(
    @PrimaryKey
    val alias: String,
    val inboxJSON: String
) {
    /** An empty or unreadable page gives an empty feed. */
    fun asDomainModel(): PulsateFeed =
        (PulsateUtils.gson.fromJson(inboxJSON, PulsateFeedDTO::class.java) ?: PulsateFeedDTO()).asDomainModel()
}
