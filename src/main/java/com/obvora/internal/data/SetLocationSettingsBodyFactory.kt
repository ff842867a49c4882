/*
 * Builds the location-tracking request body from the settings guid, the user's alias and the
 * enabled flag captured at construction. Each instance carries a single on or off value.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.PulsateSetLocationTrackingBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class SetLocationSettingsBodyFactory(private val enabled: Boolean) :
    (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateSetLocationTrackingBody {

    override fun invoke(
        pulsateSettingsDBO: PulsateSettingsDBO,
        pulsateUserDataDBO: PulsateUserDataDBO
    ): PulsateSetLocationTrackingBody {
        return PulsateSetLocationTrackingBody(
            pulsateSettingsDBO.guid,
            pulsateUserDataDBO.alias,
            enabled
        )
    }
}
