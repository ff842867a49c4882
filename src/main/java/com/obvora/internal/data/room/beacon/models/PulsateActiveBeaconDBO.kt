package com.obvora.internal.data.room.beacon.models

import androidx.room.Entity

/** The last event (enter/exit) sent for one beacon, so the same event is not sent twice. */
@Entity(tableName = "pulsate_active_beacon", primaryKeys = ["id1", "id2", "id3"])
data class PulsateActiveBeaconDBO(
    val id1: String,
    val id2: String,
    val id3: String,
    val event: String,
    val timeMillis: Long
)
