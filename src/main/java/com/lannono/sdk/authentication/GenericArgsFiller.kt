/*
 * Bundle-filling function that stores the generic challenge data as a Parcelable under
 * GENERIC_DATA_KEY, overwriting any earlier entry.
 */
package com.lannono.sdk.authentication

import android.os.Bundle
import com.lannono.sdk.authentication.data.network.challengedata.GenericChallengeData

internal class GenericArgsFiller(
    private val genericData: GenericChallengeData
) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        with(bundle) {
            putParcelable("GENERIC_DATA_KEY", genericData)
        }
    }
}
