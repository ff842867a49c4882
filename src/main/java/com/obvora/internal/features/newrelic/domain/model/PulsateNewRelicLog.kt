package com.obvora.internal.features.newrelic.domain.model

import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A trace as the managers record it: when (epoch ms), the text, and its kind.
 */
data class PulsateNewRelicLog(
    val time: Long,
    val log: String,
    val type: String
) {
    fun toDBO(): PulsateNewRelicDBO = PulsateNewRelicDBO(
        timeMilis = time,
        date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time)),
        newRelicLog = log,
        newRelicLogType = type
    )
}
