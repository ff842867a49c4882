package com.lannono.sdk.internal

import androidx.fragment.app.Fragment
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/**
 * The base of the authenticators that show screens through the UI presenter (the PIN authenticators,
 * and the challenge, generic UI and biometric presenters over [BaseAuthPresenter]). A requirement to
 * authenticate comes in through [onAuthenticate], one to bind through [onProgress]; the answer goes to
 * the [resultCallback] the requirement came with.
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

    open fun onProgress(requirement: RequirementData) {}

    open fun onUpdate(requirement: RequirementData) {}

    open fun onComplete(requirement: RequirementData) {}

    open fun onReject() {}

    open fun onError(errorMessage: String?) {}

    open fun complete(type: RequirementResultType) {}

    open fun detach() {}

    /** Shows a screen only for a requirement with an authenticator mechanism. */
    fun shouldShowUi(requirement: RequirementData) = requirement.authenticatorRequirementData != null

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
}
