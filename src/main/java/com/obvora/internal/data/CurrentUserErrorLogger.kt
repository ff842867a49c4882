/*
 * Sends a debug message under the beacon-event flag and tag when loading the current user data for
 * a beacon event fails. The message includes the throwable's message.
 */
package com.obvora.internal.data

import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

internal object CurrentUserErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - mPulsateRoomManager.getPulsateCurrentUserData() - " +
                "doOnError() - ${throwable.message}"
        )
    }
}
