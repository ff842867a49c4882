package com.lannono.sdk.internal

/** Submits an entered PIN for the mechanism it answers and takes the authorise request built for it. */
interface MechanismSubmitter {
    val mechanism: AuthenticatorRequirementData?

    fun authorise(submission: MechanismSubmission)
}
