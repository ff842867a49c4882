package com.lannono.sdk.internal

import io.reactivex.Completable

internal class ThrowableCompletable(private val receiver: Psd2Requirement) : (Throwable) -> Completable {

    /**
     * Turns a throwable into a Completable chosen by the receiver's onInitializationFailed.
     */
    override fun invoke(it: Throwable): Completable {
        return receiver.onInitializationFailed(it)
    }
}
