/*
 * Returns the user repository's actions unchanged, typed as PulsateUserActionBody request items,
 * from a suspending invoke.
 */
package com.obvora.internal.features.user.use_case.cases.actions

import com.obvora.internal.data.network.dto.request.updateuser.PulsateUserActionBody
import com.obvora.internal.data.room.user.PulsateUserRepo

internal class PulsateGetUserActions(
    private val repo: PulsateUserRepo
) {
    suspend operator fun invoke(): List<PulsateUserActionBody> = repo.getUserActions()
}
