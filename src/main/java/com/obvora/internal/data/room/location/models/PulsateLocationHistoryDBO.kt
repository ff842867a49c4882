package com.obvora.internal.data.room.location.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One location update, kept for the debug map. */
@Entity(tableName = "pulsate_location_history")
data class PulsateLocationHistoryDBO(
    @PrimaryKey(autoGenerate = true)
    val uid: Long = 0,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val timeMillis: Long
)
