/*
 * Adapts the receiver's dispatchDisplayHint to a String-to-Completable function, forwarding each
 * string unchanged.
 */
package com.lannono.sdk.internal

import io.reactivex.Completable

internal class StringCompletable(private val receiver: getChildVisibleRect) : (String) -> Completable {

    override fun invoke(s: String): Completable {
        return receiver.dispatchDisplayHint(s)
    }
}
