package com.lannono.sdk.internal

import com.lannono.sdk.common.data.network.model.JsonModel
import km.a_2
import km.c_2

/**
 * Context relating to a display of the device.
 */
data class Display(
    @field:a_2 @field:c_2("id") val id: Int,
    @field:a_2 @field:c_2("isPrimaryDisplay") val isPrimaryDisplay: Boolean,
    @field:a_2 @field:c_2("name") val name: String,
    @field:a_2 @field:c_2("refreshRate") val refreshRate: Float,
    @field:a_2 @field:c_2("flags") val flags: List<String>,
    @field:a_2 @field:c_2("state") val state: String,
    @field:a_2 @field:c_2("hdrCapabilities") val hdrCapabilities: String?,
    @field:a_2 @field:c_2("width") val width: Int,
    @field:a_2 @field:c_2("height") val height: Int,
    @field:a_2 @field:c_2("preferredWideGamutColorSpace") val preferredWideGamutColorSpace: String?
) : JsonModel {
    /**
     * Lists every constructor field in declaration order. Nullable hdrCapabilities and
     * preferredWideGamutColorSpace print as "null" when absent.
     */
    override fun toString(): String {
        return "Display(id=$id, isPrimaryDisplay=$isPrimaryDisplay, name=$name, refreshRate=$refreshRate, flags=$flags, state=$state, hdrCapabilities=$hdrCapabilities, width=$width, height=$height, preferredWideGamutColorSpace=$preferredWideGamutColorSpace)"
    }

    /**
     * Only the two nullable fields have defaults (null). Every other field must be given.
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
