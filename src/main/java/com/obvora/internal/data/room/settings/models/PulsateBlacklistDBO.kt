package com.obvora.internal.data.room.settings.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** An API access token the server refused for good (HTTP 410): no more requests are sent with it. */
@Entity(tableName = "pulsate_blacklist")
data class PulsateBlacklistDBO(
    @PrimaryKey
    val apiAccessToken: String
)
