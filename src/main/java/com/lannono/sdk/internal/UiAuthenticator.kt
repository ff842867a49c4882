package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/**
 * The base of the authenticators that show screens through the UI presenter (the PIN authenticators).
 */
abstract class UiAuthenticator(
    @JvmField protected val presenter: UiPresenter
) : AuthenticatorHandler {

    /** Hands a mechanism's authorise request to whoever submitted the PIN. */
    fun requestAuthoriseService(submission: MechanismSubmission) {
        submission.submitter?.authorise(submission)
    }
}
