package com.obvora.internal.data.model.feed.messages

/** A conversation: its subject and messages, oldest first. */
data class PulsateGetMessage(
    val messages: MutableList<PulsateMessage>,
    val subject: String
)
