/*
 * Builds the logout request body from the stored settings guid and the user alias. Unlike the
 * parameter mappers, this passes the alias even when it is empty.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.PulsateLogoutBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal object LogoutBodyMapper : (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateLogoutBody {

    override fun invoke(pulsateSettings: PulsateSettingsDBO, pulsateUserData: PulsateUserDataDBO): PulsateLogoutBody = PulsateLogoutBody(
        pulsateSettings.guid,
        pulsateUserData.alias
    )
}
