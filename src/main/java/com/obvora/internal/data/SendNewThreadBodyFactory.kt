/*
 * Builds the body that creates a new inbox thread from the settings guid and the user's alias,
 * plus the category, subject and message given at construction.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.inbox.PulsateCreateNewThreadBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class SendNewThreadBodyFactory(
    private val category: String,
    private val subject: String,
    private val message: String
) :
    (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateCreateNewThreadBody {

    override fun invoke(
        pulsateSettingsDBO: PulsateSettingsDBO,
        pulsateUserDataDBO: PulsateUserDataDBO
    ): PulsateCreateNewThreadBody {
        // All five arguments are Strings passed by position, so any reordering of category,
        // subject or message here would compile and send the wrong fields.
        return PulsateCreateNewThreadBody(
            pulsateSettingsDBO.guid,
            pulsateUserDataDBO.alias,
            category,
            subject,
            message
        )
    }
}
