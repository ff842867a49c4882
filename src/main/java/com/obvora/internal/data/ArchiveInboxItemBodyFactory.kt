/*
 * Builds the request body for archiving one inbox item. It pairs the stored settings guid and the
 * user alias with the campaign guid and type given at construction.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.inbox.PulsateArchiveBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class ArchiveInboxItemBodyFactory(
    private val campaignGuid: String,
    private val type: String
) : (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateArchiveBody {

    /**
     * The values are passed by position in this order: settings guid, alias, campaign guid, then
     * type.
     */
    override fun invoke(pulsateSettings: PulsateSettingsDBO, pulsateUserData: PulsateUserDataDBO): PulsateArchiveBody = PulsateArchiveBody(
        pulsateSettings.guid,
        pulsateUserData.alias,
        campaignGuid,
        type
    )
}
