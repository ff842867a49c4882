/*
 * Builds the push-preferences body from the settings guid, the user's alias and the optOut flag
 * given at construction. A value of true is sent as optOut, not as enabled.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.PulsateSetPushPreferencesBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class SetPushPreferencesBodyFactory(private val optOut: Boolean) :
    (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateSetPushPreferencesBody {

    override fun invoke(
        pulsateSettingsDBO: PulsateSettingsDBO,
        pulsateUserDataDBO: PulsateUserDataDBO
    ): PulsateSetPushPreferencesBody {
        return PulsateSetPushPreferencesBody(
            pulsateSettingsDBO.guid,
            pulsateUserDataDBO.alias,
            optOut
        )
    }
}
