package com.lannono.sdk.internal

import androidx.fragment.app.Fragment
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/**
 * The base of the authenticators that show screens through the UI presenter (the PIN and approval
 * authenticators).
 */
abstract class UiAuthenticator(
    @JvmField protected val presenter: UiPresenter
) : AuthenticatorHandler {

    /** Where the results of the requirement go: whoever hands this authenticator its requirements. */
    var resultListener: ((RequirementResult) -> Unit)? = null

    /** Hands a mechanism's authorise request to whoever submitted the PIN. */
    fun requestAuthoriseService(submission: MechanismSubmission) {
        submission.submitter?.authorise(submission)
    }

    /** A requirement carries the authenticator data a screen is made from. */
    open fun canHandle(requirement: RequirementData): Boolean = requirement.authenticatorRequirementData != null

    /** A requirement to answer: this authenticator becomes the presenter's active one, for its screen. */
    open fun onRequirementReceived(requirement: RequirementData) {
        presenter.setActiveAuthenticator(this)
    }

    /** The requirement at its next step, answered the same way. */
    open fun onProgress(requirement: RequirementData) {
        presenter.setActiveAuthenticator(this)
    }

    /** A change to the requirement being answered; the screen shown stays. */
    open fun onRequirementUpdated(requirement: RequirementData) = Unit

    /** The user left the screen: the requirement is cancelled. */
    open fun onCancelled() = onProgress(resultFor(RequirementResultType.CANCELLED))

    fun resultFor(type: RequirementResultType) = RequirementResult(type)

    /** Reports a result of the requirement. */
    fun onProgress(result: RequirementResult) {
        resultListener?.invoke(result)
    }

    /** Shows the screen made for the requirement. */
    fun buildResult(screen: Fragment) = presenter.showFragment(screen)

    /** Offers the reject options on the screen shown. */
    fun showRejectOptions2() {
        presenter.currentAuthenticatorFragment?.showRejectOptions()
    }
}
