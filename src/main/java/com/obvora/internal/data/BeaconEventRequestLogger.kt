/*
 * Takes a finished beacon event body and writes it as JSON to the debug log and to the beacon log
 * record given at construction. It then hands the body to the data manager's request manager and
 * returns that request's observable source.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.event.PulsateSendBeaconEventsBody
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.core.ObservableSource

internal class BeaconEventRequestLogger(
    private val pulsateBeaconLog: PulsateBeaconLogDBO,
    private val dataManager: PulsateDataManager
) : (PulsateSendBeaconEventsBody) -> ObservableSource<out Any> {

    override fun invoke(beaconEventsBody: PulsateSendBeaconEventsBody): ObservableSource<out Any> {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_BEACON_EVENTS,
            PulsateLogTag.PULSATE_BEACON_EVENT,
            "PulsateDataManager - sendBeaconEvent() - Request Body - ${PulsateUtils.gson.toJson(beaconEventsBody)}"
        )
        // This appends to the existing details, so text from earlier steps on the same record is
        // kept. trimIndent drops the blank first and last lines and the indentation, which leaves
        // the body line followed by one blank line.
        pulsateBeaconLog.beaconEventDetails = pulsateBeaconLog.beaconEventDetails + """
                PulsateDataManager - sendBeaconEvent() - Request Body - ${PulsateUtils.gson.toJson(beaconEventsBody)}


                """.trimIndent()
        return dataManager.mPulsateRequestManager.sendBeaconEvent(beaconEventsBody)
    }
}
