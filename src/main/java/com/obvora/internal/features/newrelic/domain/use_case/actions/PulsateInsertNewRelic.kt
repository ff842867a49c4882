package com.obvora.internal.features.newrelic.domain.use_case.actions

import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo
import com.obvora.internal.features.newrelic.domain.model.PulsateNewRelicLog

/**
 * Use case to insert New Relic data into the repository.
 *
 * @property repo The repository for New Relic data.
 */
internal class PulsateInsertNewRelic(
    private val repo: PulsateNewRelicRepo,
) {
    /**
     * Invokes the use case to insert New Relic data into the repository.
     *
     * @param newRelic The PulsateNewRelicLog containing New Relic data to be inserted.
     */
    suspend operator fun invoke(newRelic: PulsateNewRelicLog) {
        // Convert the PulsateNewRelicLog to a database object and insert it into the repository
        val dbo = newRelic.toDBO()
        // The repo accepts only PulsateNewRelicDBO. Nothing here catches insert errors, so a
        // failing insert reaches the caller's coroutine.
        repo.insertNewRelic(dbo)
    }
}
