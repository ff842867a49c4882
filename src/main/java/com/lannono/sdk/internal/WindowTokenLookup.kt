/*
 * Adapts the receiver's getLocation to a String-to-Completable function, forwarding each string
 * unchanged.
 */
package com.lannono.sdk.internal

import io.reactivex.Completable

internal class WindowTokenLookup(private val receiver: getWindowToken) : (String) -> Completable {

    override fun invoke(s: String): Completable {
        return receiver.getLocation(s)
    }
}
