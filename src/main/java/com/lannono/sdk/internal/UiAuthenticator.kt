package com.lannono.sdk.internal

import androidx.fragment.app.Fragment
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/**
 * The base of the authenticators that show screens through the UI presenter (the PIN and approval
 * authenticators, and the challenge, generic UI and biometric presenters over [BaseAuthPresenter]). A
 * requirement to authenticate comes in through [onAuthenticate], one to bind through [onProgress]; the
 * answer goes to the [resultCallback] the requirement came with.
 */
abstract class UiAuthenticator(
    @JvmField protected val presenter: UiPresenter
) : AuthenticatorHandler {

    /** The session the screen is attached in; a view is bound only while it is active (nothing sets it yet). */
    @JvmField
    internal var authSession: AuthSession? = null

    /** Where the answer to the requirement goes, as the intervention handler's does. */
    @JvmField
    var resultCallback: ResultCallback? = null

    /** Hands a mechanism's authorise request to whoever submitted the PIN. */
    fun requestAuthoriseService(submission: MechanismSubmission) {
        submission.submitter?.authorise(submission)
    }

    open fun onAuthenticate(requirement: RequirementData) = onRequirement(requirement)

    open fun onRequirement(requirement: RequirementData) {}

    /** The requirement at its next step: this authenticator becomes the presenter's active one. */
    open fun onProgress(requirement: RequirementData) {
        presenter.setActiveAuthenticator(this)
    }

    open fun onUpdate(requirement: RequirementData) {}

    open fun onComplete(requirement: RequirementData) {}

    open fun onReject() {}

    open fun onError(errorMessage: String?) {}

    open fun complete(type: RequirementResultType) {}

    open fun detach() {}

    /** Shows a screen only for a requirement with an authenticator mechanism. */
    fun shouldShowUi(requirement: RequirementData) = canHandle(requirement)

    /** Makes this the active authenticator, which the screen answers, and shows the screen. */
    fun showScreen(screen: Fragment) {
        presenter.setActiveAuthenticator(this)
        presenter.showFragment(screen)
    }

    /** Throws when no callback was handed in with the requirement. */
    fun dispatch(result: RequirementResult) {
        val callback = resultCallback ?: throw IllegalStateException("No callback is registered")
        callback.dispatchDisplayHint(result)
    }

    /** A requirement carries the authenticator data a screen is made from. */
    open fun canHandle(requirement: RequirementData): Boolean = requirement.authenticatorRequirementData != null

    /** A requirement to answer: this authenticator becomes the presenter's active one, for its screen. */
    open fun onRequirementReceived(requirement: RequirementData) {
        presenter.setActiveAuthenticator(this)
    }

    /** A change to the requirement being answered; the screen shown stays. */
    open fun onRequirementUpdated(requirement: RequirementData) = Unit

    /** The user left the screen: the requirement is cancelled. */
    open fun onCancelled() = close()

    /** Closes the requirement: it is cancelled. */
    fun close() = onProgress(resultFor(RequirementResultType.CANCELLED))

    open fun resultFor(type: RequirementResultType) = ExternalAuthenticator.Builder(type)

    /** Reports a result of the requirement to the [resultCallback], when one was handed in. */
    fun onProgress(result: ExternalAuthenticator.Builder) {
        resultCallback?.dispatchDisplayHint(result.build())
    }

    /** Shows the screen made for the requirement. */
    fun buildResult(screen: Fragment) = presenter.showFragment(screen)

    /** Offers the reject options on the screen shown. */
    fun showRejectOptions2() {
        presenter.currentAuthenticatorFragment?.showRejectOptions()
    }
}
