package com.obvora.internal.data.room.location.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The device's last known position (one row). */
@Entity(tableName = "pulsate_last_location")
data class PulsateLastLocationDBO(
    val latitude: Double,
    val longitude: Double,
    @PrimaryKey
    val uid: Long = 1L
)
