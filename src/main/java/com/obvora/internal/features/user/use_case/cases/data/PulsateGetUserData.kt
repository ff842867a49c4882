/*
 * Returns the stored user record by delegating straight to the repository.
 */
package com.obvora.internal.features.user.use_case.cases.data

import com.obvora.internal.data.room.user.PulsateUserRepo

internal class PulsateGetUserData(private val repo: PulsateUserRepo) {
    suspend operator fun invoke() = repo.getUserData()
}
