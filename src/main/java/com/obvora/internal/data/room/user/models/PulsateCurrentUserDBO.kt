package com.obvora.internal.data.room.user.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The one row naming the active alias. The uid is fixed, so storing another alias replaces the row.
 */
@Entity(tableName = "pulsate_current_user")
data class PulsateCurrentUserDBO(
    @PrimaryKey
    val uid: Long = 1L,
    val alias: String = ""
)
