package com.lannono.sdk.internal

internal class ThrowableBoolean(private val receiver: Psd2Requirement) : (Throwable) -> Boolean {

    override fun invoke(error: Throwable): Boolean {
        // Predicate over a throwable; the receiver's isNonFatal decides the answer.
        return receiver.isNonFatal(error)
    }
}
