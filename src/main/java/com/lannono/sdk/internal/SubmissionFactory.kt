package com.lannono.sdk.internal

/** Builds a mechanism's authorise request from the submission a PIN authenticator made. */
object SubmissionFactory {
    @JvmStatic
    fun create(submission: MechanismSubmission, primaryBehaviour: Boolean, submitter: MechanismSubmitter) =
        MechanismSubmission(submission.pinEntry, primaryBehaviour, submitter)
}
