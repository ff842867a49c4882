/*
 * Converts an AuthenticatorChallengeData tree into a GenericChallengeData tree by copying the id,
 * display name and display value at each node. The instance method walks nested children itself.
 * The companion map hands each direct child to the supplied converter instead. A null child list
 * stays null on both paths.
 */
package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData
import com.lannono.sdk.authentication.data.network.challengedata.GenericChallengeData

class ChallengeDataMapper(val converter: ChallengeConverter) {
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

    companion object {
        /**
         * Only the top level is copied here; how deep children are converted depends entirely on
         * the given converter.
         */
        fun map(data: AuthenticatorChallengeData, converter: ChallengeConverter): GenericChallengeData {
            return GenericChallengeData(
                data.id,
                data.displayName,
                data.displayValue,
                data.authenticatorChallengeData
                    ?.map { converter.convert(it) }
            )
        }
    }

}
