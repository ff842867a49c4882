package com.obvora.internal.data.model.feed.thread

/** A new talk as the server created it. */
data class PulsateCreateThread(
    val guid: String,
    val subject: String
)
