package com.obvora.internal.features.newrelic.domain.use_case.actions

import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO

/**
 * Use case to get all New Relic data.
 *
 * @property repo The repository for New Relic data.
 */
internal class PulsateGetAllNewRelic(
    private val repo: PulsateNewRelicRepo,
) {
    /**
     * Invokes the use case to get all New Relic data.
     *
     * @return A list of PulsateNewRelicDBO representing all New Relic data.
     */
    suspend operator fun invoke(): List<PulsateNewRelicDBO> {
        // Call the repository function to get all New Relic data
        return repo.getAllNewRelic()
    }
}
