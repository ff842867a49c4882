package com.obvora.internal.data.model.feed.cards

import com.obvora.internal.data.model.feed.cards.parts.PulsateCardBack
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppFront
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTO
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppFrontDTO

/**
 * A campaign card in the inbox. front holds the blocks of its front screen (heading, headline,
 * text, image, divider, button), back its back screen (null when the card has no back).
 */
data class PulsateFeedItemCard(
    override val guid: String,
    override val inboxItemGuid: String,
    override var userMessagesUnread: Int,
    val campaignGuid: String,
    var isCampaignUnread: Boolean,
    val title: String,
    val createdAt: Long,
    val frontCallToActionAttrs: PulsateCardCallToActionAttrs?,
    val front: List<PulsateInAppFront> = emptyList(),
    val back: PulsateCardBack? = null
) : PulsateFeedItem(guid, inboxItemGuid, userMessagesUnread) {

    override fun asDTOModel(): PulsateFeedItemDTO = PulsateFeedItemDTOCard(
        guid, inboxItemGuid, userMessagesUnread, campaignGuid, isCampaignUnread, title, createdAt,
        frontCallToActionAttrs?.asDTOModel(), front.map { PulsateInAppFrontDTO(it.type, it.content, it.url) },
        back?.asDTOModel()
    )
}
