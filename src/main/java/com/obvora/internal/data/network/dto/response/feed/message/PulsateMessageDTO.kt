/*
 * One message in a conversation as the server sends it, converted to the domain PulsateMessage.
 */
package com.obvora.internal.data.network.dto.response.feed.message

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.model.feed.messages.PulsateMessage

data class PulsateMessageDTO(
    @Expose @SerializedName("guid") val guid: String? = null,
    @Expose @SerializedName("content") val content: String? = null,
    @Expose @SerializedName("is_admin") val isAdmin: Boolean? = null,
    @Expose @SerializedName("sender_name") val senderName: String? = null,
    @Expose @SerializedName("created_at") val createdAt: Long? = null
) {
    /**
     * Missing fields default to empty strings, false for isAdmin and 0L for createdAt, so a
     * message without is_admin counts as not sent by an admin.
     */
    fun asDomainModel() = PulsateMessage(guid ?: "", content ?: "", isAdmin ?: false, senderName ?: "", createdAt ?: 0L)
}
