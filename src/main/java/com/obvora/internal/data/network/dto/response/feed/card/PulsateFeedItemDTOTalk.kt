/*
 * Maps a feed card of the "talk" kind from the server's JSON into the domain PulsateFeedItemTalk;
 * any field may be missing from the JSON, so all are nullable and asDomainModel fills in defaults.
 */
package com.obvora.internal.data.network.dto.response.feed.card

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk

data class PulsateFeedItemDTOTalk(
    @Expose @SerializedName("guid") val guid: String? = null,
    @Expose @SerializedName("inbox_item_guid") val inboxItemGuid: String? = null,
    @Expose @SerializedName("user_messages_unread") val userMessagesUnread: Int? = null,
    @Expose @SerializedName("subject") val subject: String? = null,
    @Expose @SerializedName("last_message") val lastMessage: String? = null,
    @Expose @SerializedName("updated_at") val updatedAt: Long? = null
) : PulsateFeedItemDTO() {
    override val type: String get() = TYPE

    /**
     * Nulls become empty strings, 0 unread messages and 0L for updatedAt; for example, a card with
     * only guid set yields an empty subject and an empty last message.
     */
    override fun asDomainModel() = PulsateFeedItemTalk(
        guid ?: "", inboxItemGuid ?: "", userMessagesUnread ?: 0, subject ?: "", lastMessage ?: "", updatedAt ?: 0L
    )

    companion object {
        const val TYPE = "talk"
    }
}
