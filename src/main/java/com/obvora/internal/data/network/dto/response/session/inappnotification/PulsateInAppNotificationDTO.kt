package com.obvora.internal.data.network.dto.response.session.inappnotification

import km.a_2
import km.c_2

/**
 * Every field is nullable with a null default, so a response missing any key still builds; the
 * defaults are applied only in asDomainModel.
 */
data class PulsateInAppNotificationDTO(
    @field:a_2
    @field:c_2("created_at")
    var createdAt: Int? = null,
    @field:a_2
    @field:c_2("guid")
    var guid: String? = null,
    @field:a_2
    @field:c_2("position")
    var position: String? = null,
    @field:a_2
    @field:c_2("size")
    var size: String? = null,
    @field:a_2
    @field:c_2("type")
    var type: String? = null,
    @field:a_2
    @field:c_2("campaign_guid")
    var campaignGuid: String? = null,
    @field:a_2
    @field:c_2("allow_reply")
    var allowReply: Boolean? = null,
    @field:a_2
    @field:c_2("front")
    var frontDTO: List<com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppFrontDTO>? = null,
) {
    /**
     * Maps missing values to 0, "", false or an empty list, so the domain model never holds null.
     * With no "front" key the result is an empty list.
     */
    fun asDomainModel(): com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification =
        com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification(
            createdAt ?: 0,
            guid ?: "",
            position ?: "",
            size ?: "",
            type ?: "",
            campaignGuid ?: "",
            allowReply ?: false,
            frontDTO?.let { asDomainModel(it) }?.toMutableList() ?: arrayListOf()
        )

    /**
     * Keeps the order and size of the input. An empty list maps to an empty list.
     */
    private fun asDomainModel(front: List<com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppFrontDTO>): List<com.obvora.internal.data.model.session.inappnotification.PulsateInAppFront> {
        return front.map(
            com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppFrontDTO::asDomainModel,
        )
    }

}
