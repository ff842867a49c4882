package com.obvora.internal.data.room.geofence.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The last transition (1 enter, 2 exit) sent for one geofence. */
@Entity(tableName = "pulsate_active_geofence")
data class PulsateActiveGeofenceDBO(
    @PrimaryKey
    val guid: String,
    val transition: Int,
    val timeMillis: Long
)
