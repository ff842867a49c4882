/*
 * Adapts the receiver's registerPushToken to a Boolean-to-Completable function, passing the flag
 * through unchanged.
 */
package com.lannono.sdk.internal

import io.reactivex.Completable

internal class BoolCompletable(private val receiver: Psd2Requirement) : (Boolean) -> Completable {

    override fun invoke(it: Boolean): Completable {
        return receiver.registerPushToken(it)
    }
}
