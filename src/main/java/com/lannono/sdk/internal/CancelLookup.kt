/*
 * Exposes the receiver's cancel as a String-to-Single<String> function, forwarding each string
 * unchanged.
 */
package com.lannono.sdk.internal

import io.reactivex.Single

internal class CancelLookup(private val receiver: getWindowToken) : (String) -> Single<String> {

    override fun invoke(s: String): Single<String> {
        return receiver.cancel(s)
    }
}
