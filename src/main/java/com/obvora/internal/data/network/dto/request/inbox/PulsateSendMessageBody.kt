/*
 * Gson request body posting one reply for this device and alias; is_talk says whether
 * campaign_guid names a talk or a campaign card's thread, so one body serves both kinds of
 * conversation.
 */
package com.obvora.internal.data.network.dto.request.inbox

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

/** A reply in a conversation: a talk, or the thread of a campaign card. */
data class PulsateSendMessageBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String,
    @Expose @SerializedName("is_talk")
    val isTalk: Boolean,
    @Expose @SerializedName("campaign_guid")
    val campaignGuid: String,
    @Expose @SerializedName("content")
    val content: String
) {
    /**
     * Alias comes from the stored user record.
     */
    constructor(guid: String, user: PulsateUserDataDBO, isTalk: Boolean, campaignGuid: String, content: String) : this(guid, user.alias, isTalk, campaignGuid, content)
}
