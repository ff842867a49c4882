/*
 * Builds the query parameters that identify one inbox item from the stored settings guid, the item
 * guid and type given at construction, and the user alias.
 */
package com.obvora.internal.data

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class InboxItemParamsMapper(
    private val itemGuid: String,
    private val type: String
) : (PulsateSettingsDBO, PulsateUserDataDBO) -> Map<String, String> {

    override fun invoke(pulsateSettings: PulsateSettingsDBO, pulsateUserData: PulsateUserDataDBO): Map<String, String> = HashMap<String, String>().apply {
        this["guid"] = pulsateSettings.guid
        this["item[guid]"] = itemGuid
        this["item[type]"] = type
        // The alias key is sent only when the alias is non-empty, so it is absent rather than
        // blank.
        if (pulsateUserData.alias.isNotEmpty()) {
            this["alias"] = pulsateUserData.alias
        }
    }
}
