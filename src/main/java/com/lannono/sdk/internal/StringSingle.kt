/*
 * Adapts the receiver's dispatchDisplayHint to a String-to-Single<String> function, forwarding
 * each string unchanged.
 */
package com.lannono.sdk.internal

import io.reactivex.Single

internal class StringSingle(private val receiver: getRegulationType) : (String) -> Single<String> {

    override fun invoke(s: String): Single<String> {
        return receiver.dispatchDisplayHint(s)
    }
}
