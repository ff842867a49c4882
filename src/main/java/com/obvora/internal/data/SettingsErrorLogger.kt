/*
 * Sends a debug message under the beacon-event flag and tag when reading the stored settings for a
 * beacon event fails. The message includes the throwable's message.
 */
package com.obvora.internal.data

import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

internal object SettingsErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - mPulsateRoomManager.getPulsateSettings() - " +
                "doOnError() - ${throwable.message}"
        )
    }
}
