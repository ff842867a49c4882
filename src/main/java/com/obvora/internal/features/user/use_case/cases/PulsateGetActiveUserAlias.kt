/*
 * Returns the stored active-user alias record, or a new PulsateCurrentUserDBO with default values
 * when the repository returns null.
 */
package com.obvora.internal.features.user.use_case.cases

import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO

internal class PulsateGetActiveUserAlias(
    private val repo: PulsateUserRepo
) {
    suspend operator fun invoke(): PulsateCurrentUserDBO = repo.getActiveUserAlias() ?: PulsateCurrentUserDBO()
}
