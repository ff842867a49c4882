/*
 * Sends a geofence event after recording its serialized body in the geofence log entry. It changes
 * the supplied PulsateGeofenceLogDBO in place and returns the observable from the request manager.
 */
package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.event.PulsateSendGeofenceEventsBody
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.core.ObservableSource

internal class SendGeofenceEventRequest(
    private val pulsateGeofenceLogDBO: PulsateGeofenceLogDBO,
    private val dataManager: PulsateDataManager
) :
    (PulsateSendGeofenceEventsBody) -> ObservableSource<out Any> {

    override fun invoke(sendGeofenceEventsBody: PulsateSendGeofenceEventsBody): ObservableSource<out Any> {
        // The body is appended before the request is built, so the details hold it even if sending
        // fails. trimIndent drops the blank first and last lines and the shared indent, leaving
        // "Request Body - {json}" followed by two newlines.
        pulsateGeofenceLogDBO.geofenceEventDetails += """
     Request Body - ${PulsateUtils.gson.toJson(sendGeofenceEventsBody)}


                """.trimIndent()

        return dataManager.mPulsateRequestManager.sendGeofenceEvent(sendGeofenceEventsBody)
    }
}
