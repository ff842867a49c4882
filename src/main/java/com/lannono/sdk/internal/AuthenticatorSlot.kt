package com.lannono.sdk.internal

import com.lannono.arocontroller.model.RequirementResultType

/**
 * What a requirement handler keeps of the requirement it answers (its [entry]), and where it
 * builds its results.
 */
class AuthenticatorSlot<T> {
    @JvmField
    var entry: SlotEntry<T>? = null

    /** A result of the given outcome, to be completed with the response. */
    fun getLocation(type: RequirementResultType) = ExternalAuthenticator.Builder(type)
}
