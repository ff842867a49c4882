package com.obvora.internal.data.model.location

/** A beacon region to monitor: proximity uuid, major and minor. */
data class PulsateBeacon(
    val uuid: String,
    val major: String,
    val minor: String
)
