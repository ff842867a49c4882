/*
 * Gson model for one batch of behavioral data: touch samples, four sensor streams, keystrokes, a
 * last-bound timestamp and the source UI. SerializedName sets the JSON keys, some of which differ
 * from the property names, such as touchData for touch. Every list defaults to empty, so an
 * instance built without arguments serializes empty arrays rather than nulls.
 */
package com.lannono.sdk.internal

import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.common.data.network.model.JsonModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class DynamicData(
    @field:Expose
    @field:SerializedName("touchData")
    val touch: List<TouchSample> = emptyList(),
    @field:Expose
    @field:SerializedName("accelerometer")
    val accelerometer: List<SensorSample> = emptyList(),
    @field:Expose
    @field:SerializedName("gyroscope")
    val gyroscope: List<SensorSample> = emptyList(),
    @field:Expose
    @field:SerializedName("magneticField")
    val magneticField: List<SensorSample> = emptyList(),
    @field:Expose
    @field:SerializedName("orientation")
    val orientation: List<SensorSample> = emptyList(),
    @field:Expose
    @field:SerializedName("lastBound")
    var lastBoundTimestamp: Long? = 0,
    @field:Expose
    @field:SerializedName("keystrokeData")
    val keystrokes: List<KeystrokeData> = emptyList(),
    @field:Expose
    @field:SerializedName("sourceUI")
    var sourceUi: SourceUi = SourceUi.CALLSIGN_UI
) : JsonModel
