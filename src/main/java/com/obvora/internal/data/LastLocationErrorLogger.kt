/*
 * Sends a debug message under the beacon-event flag and tag when getting the last known location
 * for a beacon event fails. The message includes the throwable's message.
 */
package com.obvora.internal.data

import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

internal object LastLocationErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - PulsateProvider.pulsateDaggerComponent" +
                ".locationManager().getLastLocation() - doOnError() - ${throwable.message}"
        )
    }
}
