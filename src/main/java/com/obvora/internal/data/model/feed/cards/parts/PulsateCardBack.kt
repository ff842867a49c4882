package com.obvora.internal.data.model.feed.cards.parts

import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.network.dto.response.feed.card.part.PulsateCardBackDTO

/** The back of a campaign card: the team member's personal message and up to three buttons. */
data class PulsateCardBack(
    val adminName: String,
    val personalMessage: String,
    val buttons: List<PulsateCardButton>
) {
    fun asDTOModel() = PulsateCardBackDTO(
        adminName, personalMessage, buttons.map { PulsateCardBackDTO.Button(it.text, it.callToActionAttrs?.asDTOModel()) }
    )
}

/** A button on the back of a card and where its call to action leads. */
data class PulsateCardButton(
    val text: String,
    val callToActionAttrs: PulsateCardCallToActionAttrs?
)
