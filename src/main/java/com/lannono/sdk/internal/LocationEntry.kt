package com.lannono.sdk.internal

/** One location fix passed to [LocationCallbacks]. */
data class LocationEntry(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val time: Long
)
