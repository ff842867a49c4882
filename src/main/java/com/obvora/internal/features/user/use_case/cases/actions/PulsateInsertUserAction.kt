/*
 * Records the timestamps of user actions keyed by guid, action and type. Each invoke fetches the
 * matching record, changes its occurredAtList and saves it inside one Room transaction, so the
 * read-modify-write commits as a unit. One overload takes a card impression that carries its own
 * timestamp, and the other stamps the current time.
 */
package com.obvora.internal.features.user.use_case.cases.actions

import androidx.room.withTransaction
import com.obvora.internal.data.model.PulsateCardImpression
import com.obvora.internal.data.room.PulsateAppDatabase
import com.obvora.internal.data.room.user.PulsateUserRepo

internal class PulsateInsertUserAction(
    private val roomDatabase: PulsateAppDatabase,
    private val repo: PulsateUserRepo
) {
    /**
     * Appends the impression's occurred_at with no duplicate check, so recording the same
     * impression twice stores its timestamp twice.
     */
    suspend operator fun invoke(pulsateCardImpression: PulsateCardImpression) =
        roomDatabase.withTransaction {
            val dbo =
                repo.getUserAction(
                    puuid = pulsateCardImpression.guid,
                    contentId = pulsateCardImpression.action,
                    type = pulsateCardImpression.type
                )
            dbo.occurredAtList.add(pulsateCardImpression.occurred_at)
            repo.insertUserAction(dbo)
        }

    suspend operator fun invoke(
        guid: String,
        action: String,
        type: String,
        isInAppOrPush: Boolean
    ){
        // If any key part is empty, the call returns before a transaction is opened and nothing is
        // written.
        if(guid.isEmpty() || action.isEmpty() || type.isEmpty()) return
        roomDatabase.withTransaction {
            // Unix time in whole seconds as a string, for example 1700000000123 ms becomes
            // "1700000000".
            val occurredAt = "${System.currentTimeMillis()/1000L}"
            val dbo =
                repo.getUserAction(
                    puuid = guid,
                    contentId = action,
                    type = type
                )
            if(isInAppOrPush) {
                //for inapp/push, only keep a single occurredAt (the latest date)
                //clear existing
                dbo.occurredAtList.clear()
                //insert new one
                dbo.occurredAtList.add(occurredAt)
            } else {
                dbo.occurredAtList.add(occurredAt)
            }
            repo.insertUserAction(dbo)
        }
    }
}
