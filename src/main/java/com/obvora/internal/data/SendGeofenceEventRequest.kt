package com.obvora.internal.data

import com.obvora.internal.data.network.dto.request.event.PulsateSendGeofenceEventsBody
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.util.PulsateUtils
import ix.l_2

internal class SendGeofenceEventRequest(
    private val pulsateGeofenceLogDBO: PulsateGeofenceLogDBO,
    private val dataManager: PulsateDataManager
) :
    (PulsateSendGeofenceEventsBody) -> l_2<out Any> {

    override fun invoke(sendGeofenceEventsBody: PulsateSendGeofenceEventsBody): l_2<out Any> {
        // The body is appended to the log record before the request is made, so the record holds
        // it even when sending fails.
        pulsateGeofenceLogDBO.geofenceEventDetails += """
     Request Body - ${PulsateUtils.gson.toJson(sendGeofenceEventsBody)}


                """.trimIndent()

        return dataManager.mPulsateRequestManager.sendGeofenceEvent(sendGeofenceEventsBody)
    }
}
