/*
 * Builds the inbox send-message body from the settings guid and the user's alias, plus the talk
 * flag, campaign guid and content fixed at construction. A new factory is needed for each message.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.inbox.PulsateSendMessageBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class SendMessageBodyFactory(
    private val isTalk: Boolean,
    private val campaignGuid: String,
    private val content: String
) :
    (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateSendMessageBody {

    override fun invoke(
        pulsateSettingsDBO: PulsateSettingsDBO,
        pulsateUserDataDBO: PulsateUserDataDBO
    ): PulsateSendMessageBody {
        // Arguments are positional: guid, alias, isTalk, campaignGuid, content. The two String
        // fields after the flag are easy to swap without a compile error.
        return PulsateSendMessageBody(
            pulsateSettingsDBO.guid,
            pulsateUserDataDBO.alias,
            isTalk,
            campaignGuid,
            content
        )
    }
}
