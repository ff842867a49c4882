package com.obvora.internal.data.model.feed.messages

/** One message of a conversation; isAdmin marks the app team's side. */
data class PulsateMessage(
    val guid: String,
    val content: String,
    val isAdmin: Boolean,
    val senderName: String,
    val createdAt: Long
)
