package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One touch point: time since tracking began, position, contact size and its touch sequence number. */
internal data class TouchSample(
    @field:Expose @field:SerializedName("timestamp") val timestamp: Long,
    @field:Expose @field:SerializedName("x") val x: Float,
    @field:Expose @field:SerializedName("y") val y: Float,
    @field:Expose @field:SerializedName("touchMajor") val touchMajor: Float,
    @field:Expose @field:SerializedName("touchMinor") val touchMinor: Float,
    @field:Expose @field:SerializedName("size") val size: Float,
    @field:Expose @field:SerializedName("sequence") val sequence: Int
) {
    /** The tracked view's bounds on screen. */
    data class Bounds(val left: Int, val top: Int, val right: Int, val bottom: Int)
}
