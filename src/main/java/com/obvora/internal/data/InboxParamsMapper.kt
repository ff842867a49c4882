/*
 * Builds the query parameters for one inbox page from the stored settings guid, the page given at
 * construction and the user alias when it is non-empty.
 */
package com.obvora.internal.data

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class InboxParamsMapper(
    private val page: Int
) : (PulsateSettingsDBO, PulsateUserDataDBO) -> Map<String, String> {

    override fun invoke(pulsateSettings: PulsateSettingsDBO, pulsateUserData: PulsateUserDataDBO): Map<String, String> = HashMap<String, String>().apply {
        this["guid"] = pulsateSettings.guid
        this["page"] = "$page"
        // Page 0 requests 0 items per page and any other page requests 10. For example, page 2
        // gives page=2 and per_page=10.
        this["per_page"] = if (page == 0) "0" else "10"
        if (pulsateUserData.alias.isNotEmpty()) {
            this["alias"] = pulsateUserData.alias
        }
    }
}
