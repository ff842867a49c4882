package com.lannono.sdk.internal

/**
 * The PIN pad's attempt as its intervention bridge ([InterventionHandlerUserResponse]) reads it.
 */
interface AttemptState {
    /** Handed to the PIN authenticator with the PIN; with [identical], the PIN goes in only after the screen's cancel step. */
    val consecutive: Boolean
    val identical: Boolean

    /** Delete drops the whole PIN and cancels the attempt, instead of its last digit. */
    val pending: Boolean
}
