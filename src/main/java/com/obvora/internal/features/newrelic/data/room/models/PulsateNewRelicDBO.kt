package com.obvora.internal.features.newrelic.data.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored crash, ANR or error trace waiting for upload; newRelicLogType names the kind
 * ("crash", "anr_exception", "caught_exception", "pulsate_error").
 */
@Entity(tableName = "pulsate_new_relic")
data class PulsateNewRelicDBO(
    @PrimaryKey(autoGenerate = true)
    val uid: Long? = null,
    val timeMilis: Long,
    val date: String?,
    val newRelicLog: String?,
    val newRelicLogType: String?
)
