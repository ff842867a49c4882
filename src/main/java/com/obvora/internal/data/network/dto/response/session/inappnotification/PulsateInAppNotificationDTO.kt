/*
 * Holds the JSON fields of one in-app notification from a session response and converts them into
 * the domain model. Gson fills the nullable fields by their serialized names. @Expose marks each
 * field for inclusion when Gson is set to filter on that annotation. asDomainModel swaps every
 * missing value for a default, so callers never see nulls.
 */
package com.obvora.internal.data.network.dto.response.session.inappnotification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PulsateInAppNotificationDTO(
    @field:Expose
    @field:SerializedName("created_at")
    var createdAt: Int? = null,
    @field:Expose
    @field:SerializedName("guid")
    var guid: String? = null,
    @field:Expose
    @field:SerializedName("position")
    var position: String? = null,
    @field:Expose
    @field:SerializedName("size")
    var size: String? = null,
    @field:Expose
    @field:SerializedName("type")
    var type: String? = null,
    @field:Expose
    @field:SerializedName("campaign_guid")
    var campaignGuid: String? = null,
    @field:Expose
    @field:SerializedName("allow_reply")
    var allowReply: Boolean? = null,
    @field:Expose
    @field:SerializedName("front")
    var frontDTO: List<com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppFrontDTO>? = null,
) {
    /**
     * Defaults are 0, an empty string, false and an empty list. For example, JSON with neither
     * "allow_reply" nor "front" gives allowReply false and an empty front list. A present front
     * list is mapped and then copied into a mutable list.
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
     * This overload is picked by its list parameter, so it does not clash with the public
     * no-argument method. Each front DTO converts itself, and the order is kept.
     */
    private fun asDomainModel(front: List<com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppFrontDTO>): List<com.obvora.internal.data.model.session.inappnotification.PulsateInAppFront> {
        return front.map(
            com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppFrontDTO::asDomainModel,
        )
    }

}
