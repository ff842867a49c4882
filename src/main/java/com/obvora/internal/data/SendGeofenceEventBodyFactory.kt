/*
 * Builds the geofence event request body from the settings guid and the user's alias, plus the
 * geofence guid, event code and triggering coordinates captured at construction. Each instance
 * describes one event and can be applied to any loaded settings and user-data pair.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.event.PulsateSendGeofenceEventsBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

internal class SendGeofenceEventBodyFactory(
    private val geofenceGuid: String,
    private val event: Int,
    private val triggeringLat: Double,
    private val triggeringLng: Double
) :
    (PulsateSettingsDBO, PulsateUserDataDBO) -> PulsateSendGeofenceEventsBody {

    override fun invoke(
        pulsateSettingsDBO: PulsateSettingsDBO,
        pulsateUserDataDBO: PulsateUserDataDBO
    ): PulsateSendGeofenceEventsBody {
        // Arguments are positional, so the order guid, alias, geofence guid, event, latitude,
        // longitude must match the body's constructor; swapping the two Doubles would compile
        // silently.
        return PulsateSendGeofenceEventsBody(
            pulsateSettingsDBO.guid,
            pulsateUserDataDBO.alias,
            geofenceGuid,
            event,
            triggeringLat,
            triggeringLng
        )
    }
}
