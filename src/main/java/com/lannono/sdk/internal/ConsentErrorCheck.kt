/*
 * Wraps the receiver's logPushTokenFailure as a Throwable predicate, returning its Boolean answer
 * directly.
 */
package com.lannono.sdk.internal

internal class ConsentErrorCheck(private val receiver: Psd2Requirement) : (Throwable) -> Boolean {

    override fun invoke(e: Throwable): Boolean {
        return receiver.logPushTokenFailure(e)
    }
}
