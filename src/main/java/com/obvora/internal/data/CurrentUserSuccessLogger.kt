/*
 * Sends a debug message under the beacon-event flag and tag when the current user data for a
 * beacon event loads. The loaded value, which may be null, is ignored.
 */
package com.obvora.internal.data

import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

internal object CurrentUserSuccessLogger : (PulsateUserDataDBO?) -> Unit {

    override fun invoke(dbo: PulsateUserDataDBO?) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - mPulsateRoomManager.getPulsateCurrentUserData() - " +
                "doOnSuccess()"
        )
    }
}
