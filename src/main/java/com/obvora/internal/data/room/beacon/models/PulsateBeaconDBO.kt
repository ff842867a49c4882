package com.obvora.internal.data.room.beacon.models

import androidx.room.Entity
import com.obvora.internal.data.model.location.PulsateBeacon

/** A beacon region the server asked the SDK to monitor. */
@Entity(tableName = "pulsate_beacon", primaryKeys = ["uuid", "major", "minor"])
data class PulsateBeaconDBO(
    val uuid: String,
    val major: String,
    val minor: String
) {
    fun toPulsateBeacon(): PulsateBeacon = PulsateBeacon(uuid, major, minor)
}
