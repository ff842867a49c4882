/*
 * Stores the given alias as the active user. It wraps the alias in a new PulsateCurrentUserDBO,
 * whose other fields take constructor defaults, and passes it to the repository.
 */
package com.obvora.internal.features.user.use_case.cases

import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO

internal class PulsateSetActiveUserAlias(
    private val repo: PulsateUserRepo
) {
    suspend operator fun invoke(alias: String) {
        val dbo = PulsateCurrentUserDBO(alias = alias)
        repo.setActiveUserAlias(dbo)
    }
}
