package com.lannono.sdk.internal

import io.reactivex.Completable

internal class ThrowableWrap(private val receiver: Psd2Requirement) : (Throwable) -> Completable {

    /**
     * Turns a throwable into a Completable chosen by the receiver's integralPartError.
     */
    override fun invoke(it: Throwable): Completable {
        return receiver.integralPartError(it)
    }
}
