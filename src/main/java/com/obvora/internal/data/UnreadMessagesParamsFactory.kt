/*
 * Builds the query parameters for the unread-messages request from the settings guid and the
 * user's alias. Page and per_page are fixed strings, and alias is added only when the user has
 * one.
 */
package com.obvora.internal.data

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal object UnreadMessagesParamsFactory : (PulsateSettingsDBO, PulsateUserDataDBO) -> Map<String, String> {

    override fun invoke(
        pulsateSettingsDBO: PulsateSettingsDBO,
        pulsateUserDataDBO: PulsateUserDataDBO
    ): Map<String, String> {
        // The result is a HashMap, so its iteration order is not the order in which keys are
        // inserted.
        val params: MutableMap<String, String> = HashMap()
        params["guid"] = pulsateSettingsDBO.guid
        params["page"] = "1"
        params["per_page"] = "0"
        // An empty alias is omitted rather than sent blank. For example, alias "" yields only
        // guid, page and per_page, while "bob" adds alias=bob.
        if (pulsateUserDataDBO.alias.isNotEmpty()) {
            params["alias"] = pulsateUserDataDBO.alias
        }
        return params
    }
}
