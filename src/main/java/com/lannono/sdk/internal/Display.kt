/*
 * Describes one device display as a JSON model, with Gson writing each exposed field under the
 * name in its SerializedName. hdrCapabilities and preferredWideGamutColorSpace are the only
 * nullable fields. A nested Builder mirrors every field as a mutable one.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Context relating to a display of the device.
 */
data class Display(
    @field:Expose @field:SerializedName("id") val id: Int,
    @field:Expose @field:SerializedName("isPrimaryDisplay") val isPrimaryDisplay: Boolean,
    @field:Expose @field:SerializedName("name") val name: String,
    @field:Expose @field:SerializedName("refreshRate") val refreshRate: Float,
    @field:Expose @field:SerializedName("flags") val flags: List<String>,
    @field:Expose @field:SerializedName("state") val state: String,
    @field:Expose @field:SerializedName("hdrCapabilities") val hdrCapabilities: String?,
    @field:Expose @field:SerializedName("width") val width: Int,
    @field:Expose @field:SerializedName("height") val height: Int,
    @field:Expose @field:SerializedName("preferredWideGamutColorSpace") val preferredWideGamutColorSpace: String?
) : JsonModel {
    /**
     * Produces the same format a data class generates by default, with flags printed through the
     * list's own toString.
     */
    override fun toString(): String {
        return "Display(id=$id, isPrimaryDisplay=$isPrimaryDisplay, name=$name, refreshRate=$refreshRate, flags=$flags, state=$state, hdrCapabilities=$hdrCapabilities, width=$width, height=$height, preferredWideGamutColorSpace=$preferredWideGamutColorSpace)"
    }

    /**
     * Holds JvmField copies of every Display property, with both nullable ones defaulting to null;
     * the private constructor means only code inside Builder can create one.
     */
    data class Builder private constructor(
        @JvmField var id: Int,
        @JvmField var isPrimaryDisplay: Boolean,
        @JvmField var name: String,
        @JvmField var refreshRate: Float,
        @JvmField var flags: List<String>,
        @JvmField var state: String,
        @JvmField var hdrCapabilities: String? = null,
        @JvmField var width: Int,
        @JvmField var height: Int,
        @JvmField var preferredWideGamutColorSpace: String? = null
    )
}
