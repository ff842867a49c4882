/*
 * Network form of a campaign card in the inbox. Every field is nullable with a null default, so an
 * object missing any key still parses; asDomainModel then fills in blanks, and
 * PulsateFeedItemCard.asDTOModel builds this back. TYPE is the "card" value that the inbox
 * deserializer dispatches on and the serializer writes.
 */
package com.obvora.internal.data.network.dto.response.feed.card

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.network.dto.response.feed.card.part.PulsateCardBackDTO
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppFrontDTO

data class PulsateFeedItemDTOCard(
    @Expose @SerializedName("guid") val guid: String? = null,
    @Expose @SerializedName("inbox_item_guid") val inboxItemGuid: String? = null,
    @Expose @SerializedName("user_messages_unread") val userMessagesUnread: Int? = null,
    @Expose @SerializedName("campaign_guid") val campaignGuid: String? = null,
    @Expose @SerializedName("campaign_unread") val isCampaignUnread: Boolean? = null,
    @Expose @SerializedName("title") val title: String? = null,
    @Expose @SerializedName("created_at") val createdAt: Long? = null,
    @Expose @SerializedName("front_call_to_action_attrs") val frontCallToActionAttrs: PulsateCardAttrsDTO? = null,
    @Expose @SerializedName("front") val front: List<PulsateInAppFrontDTO>? = null,
    @Expose @SerializedName("back") val back: PulsateCardBackDTO? = null
) : PulsateFeedItemDTO() {
    /**
     * A getter with no backing field, so Gson never reads or writes it; PulsateInboxItemSerializer
     * adds it to the JSON by hand.
     */
    override val type: String get() = TYPE

    /**
     * Missing values become "", 0, 0L or false; a missing front becomes an empty list, while attrs
     * and back stay null.
     */
    override fun asDomainModel() = PulsateFeedItemCard(
        guid ?: "", inboxItemGuid ?: "", userMessagesUnread ?: 0, campaignGuid ?: "",
        isCampaignUnread ?: false, title ?: "", createdAt ?: 0L, frontCallToActionAttrs?.asDomainModel(),
        front.orEmpty().map { it.asDomainModel() }, back?.asDomainModel()
    )

    companion object {
        const val TYPE = "card"
    }
}
