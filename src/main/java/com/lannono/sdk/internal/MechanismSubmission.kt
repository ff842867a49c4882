package com.lannono.sdk.internal

/**
 * What a PIN authenticator sends to authorise its mechanism: the entered PIN, whether the mechanism runs in
 * primary behaviour mode, and who takes the request.
 */
class MechanismSubmission(
    @JvmField val pinEntry: PinEntry,
    @JvmField val primaryBehaviour: Boolean = false,
    @JvmField val submitter: MechanismSubmitter? = null,
)
