package com.lannono.sdk.internal

import io.reactivex.Single

internal class ThrowableSingle(private val receiver: Psd2Requirement) : (Throwable) -> Single<String> {

    /**
     * Turns a throwable into a Single chosen by the receiver's recoverConfiguration.
     */
    override fun invoke(it: Throwable): Single<String> {
        return receiver.recoverConfiguration(it)
    }
}
