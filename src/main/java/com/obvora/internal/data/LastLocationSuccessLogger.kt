/*
 * Sends a debug message under the beacon-event flag and tag when the last known location for a
 * beacon event is obtained. The location itself, which may be null, is not used.
 */
package com.obvora.internal.data

import android.location.Location
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

internal object LastLocationSuccessLogger : (Location?) -> Unit {

    override fun invoke(location: Location?) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "sendBeaconEvent() - PulsateProvider.pulsateDaggerComponent" +
                ".locationManager().getLastLocation() - doOnSuccess()"
        )
    }
}
