package com.obvora.internal.data.model.feed.cards.parts.attrs

/** An in-app event a card's call to action fires: its type and value. */
data class PulsateCardInAppEvent(
    val type: String,
    val value: String
)
