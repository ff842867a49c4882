package com.lannono.sdk.internal

import io.reactivex.Completable

internal class DispatchCompletable(private val receiver: Psd2Requirement) : (String) -> Completable {

    /**
     * Adapts the receiver's applyConfiguration to a String-to-Completable function value.
     */
    override fun invoke(s: String): Completable {
        return receiver.applyConfiguration(s)
    }
}
