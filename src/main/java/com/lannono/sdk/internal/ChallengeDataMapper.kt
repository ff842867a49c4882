package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.sdk.authentication.data.network.challengedata.GenericChallengeData

internal class ChallengeDataMapper {
    /**
     * A null nested list stays null rather than becoming empty. Recursion goes as deep as the
     * input nesting.
     */
    fun toGenericChallengeData(data: AuthenticatorChallengeData): GenericChallengeData {
        val id = data.id
        val displayName = data.displayName
        val displayValue = data.displayValue

        // Nested challenge data is mapped recursively
        return GenericChallengeData(
            id,
            displayName,
            displayValue,
            data.authenticatorChallengeData?.map { toGenericChallengeData(it) }
        )
    }
}
