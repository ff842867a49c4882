package com.obvora.internal.features.newrelic.domain.use_case.actions

import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo

/**
 * Use case to delete New Relic data with a specific type.
 *
 * @property repo The repository for New Relic data.
 */
internal class PulsateDeleteNewRelicWithType(
    private val repo: PulsateNewRelicRepo,
) {
    /**
     * Invokes the use case to delete New Relic data with the specified type.
     *
     * @param type The type of New Relic data to be deleted.
     */
    suspend operator fun invoke(type: String) {
        // Call the repository function to delete New Relic data with the specified type
        repo.deleteNewRelicWithType(type)
    }
}
