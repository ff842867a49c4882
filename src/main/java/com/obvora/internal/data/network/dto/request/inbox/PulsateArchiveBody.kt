/*
 * Gson request body archiving one inbox item for this device and alias; campaignGuid is sent under
 * item_guid, and type says which kind of item it names.
 */
package com.obvora.internal.data.network.dto.request.inbox

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

/** Archives an inbox item (a campaign card or a talk). */
data class PulsateArchiveBody(
    @Expose @SerializedName("guid")
    val guid: String,
    @Expose @SerializedName("alias")
    val alias: String,
    @Expose @SerializedName("item_guid")
    val campaignGuid: String,
    @Expose @SerializedName("type")
    val type: String
) {
    /**
     * Alias comes from the stored user record.
     */
    constructor(guid: String, user: PulsateUserDataDBO, campaignGuid: String, type: String) : this(guid, user.alias, campaignGuid, type)
}
