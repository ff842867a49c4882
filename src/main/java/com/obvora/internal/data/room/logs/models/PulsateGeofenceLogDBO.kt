package com.obvora.internal.data.room.logs.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The story of one geofence transition, like PulsateBeaconLogDBO for beacons. */
@Entity(tableName = "pulsate_geofence_log")
data class PulsateGeofenceLogDBO(
    val guid: String,
    val name: String,
    val transition: Int,
    val eventTime: Long,
    var logUuid: String,
    var status: String,
    var geofenceEventDetails: String,
    @PrimaryKey(autoGenerate = true)
    val uid: Long = 0
)
