package com.lannono.sdk.internal

import kotlinx.coroutines.Deferred

/**
 * Where the location collectors read the device's location from: one fetch fills the report,
 * stop ends a fetch early.
 */
interface LocationSource {
    suspend fun getLocation(report: LocationReport, type: String): Deferred<LocationReport>

    fun stop()
}
