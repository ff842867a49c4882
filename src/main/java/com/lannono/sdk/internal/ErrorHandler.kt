/*
 * Error callback that ignores the throwable and only makes the two Psd2Requirement calls below, in
 * order.
 */
package com.lannono.sdk.internal

internal class ErrorHandler(private val requirement: Psd2Requirement) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        Psd2Requirement.getLocation(requirement).getDrawableState()
        Psd2Requirement.getLocation()
    }
}
