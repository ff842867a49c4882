/*
 * Builds the request body for sending custom events from the stored settings guid, the user's
 * alias and the event list captured at construction. Like the other body factories here, it is a
 * function of a settings and user-data pair, so it can be applied once both have been loaded.
 */
package com.obvora.internal.data

import com.obvora.internal.data.model.PulsateCustomEvent
import com.obvora.internal.data.network.dto.request.event.PulsateSendCustomEventsBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class SendCustomEventsBodyFactory(private val customEvents: List<PulsateCustomEvent>) :
    (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateSendCustomEventsBody {

    override fun invoke(
        pulsateSettingsDBO: PulsateSettingsDBO,
        pulsateUserDataDBO: PulsateUserDataDBO
    ): PulsateSendCustomEventsBody {
        // Arguments are positional (guid, alias, events), and the list is passed through as given,
        // even when it is empty.
        return PulsateSendCustomEventsBody(
            pulsateSettingsDBO.guid,
            pulsateUserDataDBO.alias,
            customEvents
        )
    }
}
