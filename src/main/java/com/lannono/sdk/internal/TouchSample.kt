package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One recorded touch point; time is in milliseconds since tracking started, and sequence numbers
 * the gesture the point belongs to.
 */
data class TouchSample(
    @field:Expose @field:SerializedName("time") val time: Long,
    @field:Expose @field:SerializedName("x") val x: Float,
    @field:Expose @field:SerializedName("y") val y: Float,
    @field:Expose @field:SerializedName("touchMajor") val touchMajor: Float,
    @field:Expose @field:SerializedName("touchMinor") val touchMinor: Float,
    @field:Expose @field:SerializedName("size") val size: Float,
    @field:Expose @field:SerializedName("sequence") val sequence: Int
) {
    /** The same point at another position (the recorder's view-relative one). */
    constructor(sample: TouchSample, x: Float, y: Float) :
        this(sample.time, x, y, sample.touchMajor, sample.touchMinor, sample.size, sample.sequence)

    /** The area of the screen the touches were recorded in. */
    data class Bounds(val left: Int, val top: Int, val right: Int, val bottom: Int)
}
