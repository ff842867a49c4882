/*
 * Builds the query parameters for fetching thread messages from the stored settings guid, the guid
 * given at construction and the user alias when it is non-empty.
 */
package com.obvora.internal.data

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class ThreadMessagesParamsMapper(
    private val isTalk: Boolean,
    private val campaignGuid: String
) : (PulsateSettingsDBO, PulsateUserDataDBO) -> Map<String, String> {

    override fun invoke(pulsateSettings: PulsateSettingsDBO, pulsateUserData: PulsateUserDataDBO): Map<String, String> = HashMap<String, String>().apply {
        this["guid"] = pulsateSettings.guid
        // The one guid is sent as talk_guid when isTalk is true and as campaign_guid otherwise, so
        // only one of the two keys is ever present.
        this[if (isTalk) "talk_guid" else "campaign_guid"] = campaignGuid
        if (pulsateUserData.alias.isNotEmpty()) {
            this["alias"] = pulsateUserData.alias
        }
    }
}
