/*
 * Records one user property change as a new update row, stamps it with the current time and passes
 * it to the repository for insertion.
 */
package com.obvora.internal.features.user.use_case.cases.updates

import com.obvora.internal.data.room.user.PulsateUserRepo
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO

internal class PulsateInsertUserUpdates(private val repo: PulsateUserRepo) {
    suspend operator fun invoke(propertyName: String, updateType: String, propertyValue: String, valueType: String) {
        val update =
            PulsateUserUpdateDBO(
                propertyName,
                updateType,
                propertyValue,
                valueType,
                System.currentTimeMillis() / 1000
            )
        repo.insertUserUpdate(update)
    }
}
