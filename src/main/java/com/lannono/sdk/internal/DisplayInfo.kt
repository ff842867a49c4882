/*
 * Describes one display for the device profile as an immutable JSON model. Its Builder takes the
 * required values in its constructor and lets the two optional JSON-string fields, HDR
 * capabilities and colour space, be set afterwards.
 */
package com.lannono.sdk.internal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lannono.sdk.common.data.network.model.JsonModel

/**
 * One display of the device as reported in the device profile; HDR and colour space are JSON strings.
 */
data class DisplayInfo(
    @field:Expose @field:SerializedName("identifier") val identifier: Int,
    @field:Expose @field:SerializedName("isPrimary") val isPrimary: Boolean,
    @field:Expose @field:SerializedName("displayName") val displayName: String,
    @field:Expose @field:SerializedName("refreshRate") val refreshRate: Float,
    @field:Expose @field:SerializedName("flags") val flags: List<String>,
    @field:Expose @field:SerializedName("state") val state: String,
    @field:Expose @field:SerializedName("hdrCapabilities") val hdrCapabilities: String?,
    @field:Expose @field:SerializedName("width") val width: Int,
    @field:Expose @field:SerializedName("height") val height: Int,
    @field:Expose @field:SerializedName("colorSpace") val colorSpace: String?,
) : JsonModel {

    /**
     * The eight constructor values line up with the data class's non-null parameters, while the
     * two nullable ones stay out of the constructor as settable properties.
     */
    class Builder(
        val identifier: Int,
        val isPrimary: Boolean,
        val displayName: String,
        val refreshRate: Float,
        val flags: List<String>,
        val state: String,
        val width: Int,
        val height: Int,
    ) {
        /**
         * Both stay null until set, which leaves that part of the display unreported.
         */
        var hdrCapabilities: String? = null
        var colorSpace: String? = null
    }
}
