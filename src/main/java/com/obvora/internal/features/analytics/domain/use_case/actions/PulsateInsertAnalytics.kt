/*
 * Suspend use case that stores one screen record by passing it to the analytics repository's
 * insert method.
 */
package com.obvora.internal.features.analytics.domain.use_case.actions

import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsRepo
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO

class PulsateInsertAnalytics(private val repo: PulsateAnalyticsRepo) {
    suspend operator fun invoke(screenRecord: PulsateScreenRecordDBO){
        repo.insertScreenRecord(screenRecord)
    }
}
