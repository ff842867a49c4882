/*
 * Builds the body for sending a beacon event. It combines the stored settings, the stored user
 * data and a device location with the beacon and event name given at construction, and sends a
 * debug message on each call.
 */
package com.obvora.internal.data

import android.location.Location
import com.obvora.internal.data.network.dto.request.event.PulsateSendBeaconEventsBody
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import org.altbeacon.beacon.Beacon

internal class BeaconEventBodyFactory(
    private val beacon: Beacon,
    private val event: String
) : (PulsateSettingsDBO, PulsateUserDataDBO, Location) -> PulsateSendBeaconEventsBody {

    override fun invoke(pulsateSettings: PulsateSettingsDBO, pulsateUserData: PulsateUserDataDBO, location: Location): PulsateSendBeaconEventsBody {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - Single.zip()"
        )
        val settingsGuid = pulsateSettings.guid
        // Only the guid is taken from settings. The user data object, the beacon and the location
        // go into the body whole.
        return PulsateSendBeaconEventsBody(
            pulsateUserData,
            beacon,
            event,
            location,
            settingsGuid
        )
    }
}
