package com.obvora.internal.data.room.logs.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The story of one beacon event, from detection to the server's answer; status is set to
 * "BEACON EVENT SUCCESS"/"BEACON EVENT FAIL" at the end.
 */
@Entity(tableName = "pulsate_beacon_log")
data class PulsateBeaconLogDBO(
    val uuid: String,
    val major: String,
    val minor: String,
    val event: String,
    val eventTime: Long,
    var logUuid: String,
    var status: String,
    var beaconEventDetails: String,
    @PrimaryKey(autoGenerate = true)
    val uid: Long = 0
)
