/*
 * Returns stored user updates by delegating to the repository's getUserUpdates.
 */
package com.obvora.internal.features.user.use_case.cases.updates

import com.obvora.internal.data.room.user.PulsateUserRepo

internal class PulsateGetUserUpdates(private val repo: PulsateUserRepo) {
    suspend operator fun invoke() = repo.getUserUpdates()
}
