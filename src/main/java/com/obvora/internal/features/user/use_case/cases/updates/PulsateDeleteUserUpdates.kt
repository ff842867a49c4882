/*
 * Calls the repository's deleteAllUserUpdates to clear stored user updates, with no filter.
 */
package com.obvora.internal.features.user.use_case.cases.updates

import com.obvora.internal.data.room.user.PulsateUserRepo

internal class PulsateDeleteUserUpdates(private val repo: PulsateUserRepo) {
    suspend operator fun invoke() {
        repo.deleteAllUserUpdates()
    }
}
