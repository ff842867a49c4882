package com.obvora.internal.data.model

/** A card shown or acted on: its guid, the action, the content type and when (Unix seconds). */
data class PulsateCardImpression(
    val guid: String,
    val action: String,
    val type: String,
    val occurred_at: String
)
