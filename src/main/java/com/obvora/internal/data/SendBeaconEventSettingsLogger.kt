/*
 * Uses the loaded settings only as a trigger: the dbo argument is ignored, and a fixed debug line
 * is sent to PulsateDebugLogger under LOG_BEACON_EVENTS and the beacon-event tag.
 */
package com.obvora.internal.data

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

/**
 * Logs that the settings were loaded successfully inside sendBeaconEvent().
 */
internal object SendBeaconEventSettingsLogger : (PulsateSettingsDBO) -> Unit {

    override fun invoke(dbo: PulsateSettingsDBO) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - mPulsateRoomManager.getPulsateSettings() - doOnSuccess()"
        )
    }
}
