package com.obvora.internal.features.newrelic.domain.use_case.actions

import com.obvora.internal.features.newrelic.data.PulsateNewRelicRepo

/**
 * Use case to delete New Relic data with a specific UID.
 *
 * @property repo The repository for New Relic data.
 */
internal class PulsateDeleteNewRelicWithUid(
    private val repo: PulsateNewRelicRepo,
) {
    /**
     * Invokes the use case to delete New Relic data with the specified UID.
     *
     * @param uid The UID of the New Relic data to be deleted.
     */
    suspend operator fun invoke(uid: Long) {
        // Call the repository function to delete New Relic data with the specified UID
        repo.deleteNewRelicWithUid(uid)
    }
}
