package com.obvora.internal.data.room.geofence.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A stored circular geofence; coordinates kept as the server sent them. */
@Entity(tableName = "pulsate_geofence")
data class PulsateGeofenceDBO(
    @PrimaryKey
    val id: String,
    val latitude: String,
    val longitude: String,
    val tag: String,
    val radius: Float,
    val name: String
)
