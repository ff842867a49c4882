/*
 * Adapts the receiver's vKlk90gHmjqwe23ghqeR to a String-to-Single<String> function, forwarding
 * the argument unchanged.
 */
package com.lannono.sdk.internal

import io.reactivex.Single

internal class RegulationLookup(private val receiver: getRegulationType) : (String) -> Single<String> {

    override fun invoke(s: String): Single<String> {
        return receiver.vKlk90gHmjqwe23ghqeR(s)
    }
}
