/*
 * Suspending invoke that forwards to the user repository's deleteAllUserActions and applies no
 * filter of its own.
 */
package com.obvora.internal.features.user.use_case.cases.actions

import com.obvora.internal.data.room.user.PulsateUserRepo

internal class PulsateDeleteUserActions(
    private val repo: PulsateUserRepo
) {
    suspend operator fun invoke() {
        repo.deleteAllUserActions()
    }
}
