/*
 * Adapts the receiver's vKlk90gHmjqwe23ghqeR to a String-to-Completable function, forwarding each
 * string unchanged.
 */
package com.lannono.sdk.internal

import io.reactivex.Completable

internal class WindowTokenCompletable(private val receiver: getWindowToken) : (String) -> Completable {

    override fun invoke(s: String): Completable {
        return receiver.vKlk90gHmjqwe23ghqeR(s)
    }
}
