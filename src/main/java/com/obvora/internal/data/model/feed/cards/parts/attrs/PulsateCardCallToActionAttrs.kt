package com.obvora.internal.data.model.feed.cards.parts.attrs

/**
 * Where a card's call to action leads (destinationType such as url, deeplink, card, thread) and
 * the in-app events (type, value) it fires.
 */
data class PulsateCardCallToActionAttrs(
    val inAppEvents: List<PulsateCardInAppEvent>,
    val destination: String,
    val destinationType: String
)
