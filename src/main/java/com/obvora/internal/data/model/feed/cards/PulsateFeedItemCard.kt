package com.obvora.internal.data.model.feed.cards

import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard
import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO

/** A campaign card in the inbox. */
data class PulsateFeedItemCard(
    override val guid: String,
    override val inboxItemGuid: String,
    override var userMessagesUnread: Int,
    val campaignGuid: String,
    var isCampaignUnread: Boolean,
    val title: String,
    val createdAt: Long,
    val frontCallToActionAttrs: PulsateCardCallToActionAttrs?
) : PulsateFeedItem(guid, inboxItemGuid, userMessagesUnread) {

    override fun asDTOModel(): PulsateFeedItemDTO = PulsateFeedItemDTOCard(
        guid, inboxItemGuid, userMessagesUnread, campaignGuid, isCampaignUnread, title, createdAt,
        frontCallToActionAttrs?.let { attrs ->
            PulsateCardAttrsDTO(
                attrs.destination, attrs.destinationType,
                attrs.inAppEvents.map { (type, value) -> PulsateCardAttrsDTO.InAppEvent(type, value) }
            )
        }
    )
}
