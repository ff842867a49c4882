/*
 * The front face of an in-app notification, with its type, content and url, converted to
 * PulsateInAppFront.
 */
package com.obvora.internal.data.network.dto.response.session.inappnotification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppFront

/**
 * Unlike the other response classes, the annotations here target the backing fields and the
 * properties are mutable vars.
 */
data class PulsateInAppFrontDTO(
    @field:Expose
    @field:SerializedName("type")
    var type: String? = null,
    @field:Expose
    @field:SerializedName("content")
    var content: String? = null,
    @field:Expose
    @field:SerializedName("url")
    var url: String? = null,
) {
    /**
     * Each null becomes an empty string.
     */
    fun asDomainModel(): PulsateInAppFront = PulsateInAppFront(type ?: "", content ?: "", url ?: "")
}
