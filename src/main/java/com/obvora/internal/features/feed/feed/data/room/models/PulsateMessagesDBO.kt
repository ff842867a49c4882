package com.obvora.internal.features.feed.feed.data.room.models

import androidx.room.Entity

/** The messages of one conversation (talk or card thread) of one alias, as JSON. */
@Entity(tableName = "pulsate_messages", primaryKeys = ["guid", "alias"])
data class PulsateMessagesDBO(
    val guid: String,
    val alias: String,
    val messages: String
)
