/*
 * Reads the server's answer to creating a conversation thread, its guid and subject, and converts
 * it to PulsateCreateThread with an empty string for any missing field.
 */
package com.obvora.internal.data.network.dto.response.feed.thread

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.thread.PulsateCreateThread

data class PulsateCreateThreadDTO(
    @Expose @SerializedName("guid") val guid: String? = null,
    @Expose @SerializedName("subject") val subject: String? = null
) {
    fun asDomainModel() = PulsateCreateThread(guid ?: "", subject ?: "")
}
