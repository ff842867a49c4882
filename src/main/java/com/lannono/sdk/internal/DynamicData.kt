package com.lannono.sdk.internal

import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.common.data.network.model.JsonModel
import km.a_2
import km.c_2

/**
 * Every list defaults to empty, so a no-argument instance carries no samples. lastBoundTimestamp
 * defaults to 0, not null, and it and sourceUi can be reassigned after construction.
 */
internal data class DynamicData(
    @field:a_2
    @field:c_2("touchData")
    val touch: List<TouchSample> = emptyList(),
    @field:a_2
    @field:c_2("accelerometer")
    val accelerometer: List<SensorSample> = emptyList(),
    @field:a_2
    @field:c_2("gyroscope")
    val gyroscope: List<SensorSample> = emptyList(),
    @field:a_2
    @field:c_2("magneticField")
    val magneticField: List<SensorSample> = emptyList(),
    @field:a_2
    @field:c_2("orientation")
    val orientation: List<SensorSample> = emptyList(),
    @field:a_2
    @field:c_2("lastBound")
    var lastBoundTimestamp: Long? = 0,
    @field:a_2
    @field:c_2("keystrokeData")
    val keystrokes: List<KeystrokeData> = emptyList(),
    @field:a_2
    @field:c_2("sourceUI")
    var sourceUi: SourceUi = SourceUi.CALLSIGN_UI
) : JsonModel
