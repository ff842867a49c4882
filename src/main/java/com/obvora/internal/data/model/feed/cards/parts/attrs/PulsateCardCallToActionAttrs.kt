package com.obvora.internal.data.model.feed.cards.parts.attrs

import com.obvora.internal.data.network.dto.response.feed.card.part.attrs.PulsateCardAttrsDTO

/**
 * Where a card's call to action leads (destinationType such as url, deeplink, card, thread) and
 * the in-app events (type, value) it fires.
 */
data class PulsateCardCallToActionAttrs(
    val inAppEvents: List<PulsateCardInAppEvent>,
    val destination: String,
    val destinationType: String
) {
    fun asDTOModel() = PulsateCardAttrsDTO(
        destination, destinationType, inAppEvents.map { (type, value) -> PulsateCardAttrsDTO.InAppEvent(type, value) }
    )
}
