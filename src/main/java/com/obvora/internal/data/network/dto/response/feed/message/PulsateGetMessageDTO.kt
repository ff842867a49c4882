/*
 * Wraps one conversation as the server returns it, with its subject and messages, and converts it
 * to PulsateGetMessage by mapping each message through PulsateMessageDTO.
 */
package com.obvora.internal.data.network.dto.response.feed.message

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.messages.PulsateGetMessage

data class PulsateGetMessageDTO(
    @Expose @SerializedName("messages") val messages: List<PulsateMessageDTO>? = null,
    @Expose @SerializedName("subject") val subject: String? = null
) {
    /**
     * Absent messages give an empty mutable list and an absent subject gives an empty string.
     */
    fun asDomainModel() = PulsateGetMessage(messages.orEmpty().map { it.asDomainModel() }.toMutableList(), subject ?: "")
}
