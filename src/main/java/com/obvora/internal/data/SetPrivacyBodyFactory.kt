/*
 * Builds the privacy request body from the settings guid, the user's alias and the privacy type
 * string captured at construction. The type is forwarded unchecked.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.PulsateSetPrivacyBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class SetPrivacyBodyFactory(private val type: String) :
    (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateSetPrivacyBody {

    override fun invoke(
        pulsateSettingsDBO: PulsateSettingsDBO,
        pulsateUserDataDBO: PulsateUserDataDBO
    ): PulsateSetPrivacyBody {
        return PulsateSetPrivacyBody(
            pulsateSettingsDBO.guid,
            pulsateUserDataDBO.alias,
            type
        )
    }
}
