/*
 * Suspend use case that returns every screen record the analytics repository holds, handing the
 * repository's list straight back.
 */
package com.obvora.internal.features.analytics.domain.use_case.actions

import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsRepo
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

class PulsateGetAllAnalytics(private val repo:PulsateAnalyticsRepo) {
    suspend operator fun invoke(): List<PulsateScreenRecordDBO>{
        return repo.getAllScreenRecords()
    }
}
