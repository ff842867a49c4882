package com.obvora.internal.data.room.user.models

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Occurrences of one action (delivery, click, impression ...) on one piece of content, as Unix
 * second strings, waiting to be sent with the next user update.
 */
@Entity(tableName = "pulsate_user_action_data", primaryKeys = ["guid", "action", "action_type"])
data class PulsateUserActionDBO(
    val guid: String,
    val action: String,
    @ColumnInfo(name = "action_type")
    val type: String,
    val occurredAtList: MutableList<String> = mutableListOf()
)
