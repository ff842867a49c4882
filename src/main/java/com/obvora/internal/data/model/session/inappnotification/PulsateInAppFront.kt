package com.obvora.internal.data.model.session.inappnotification

/** One block of an in-app's front (headline, text, image, button ...) and its content. */
data class PulsateInAppFront(
    val type: String,
    val content: String,
    val url: String
)
