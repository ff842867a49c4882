package com.lannono.sdk.internal

import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/**
 * A requirement combination run on the device: the pending action its passcode callback cancels, the screens'
 * presenter, and the handler that runs it.
 */
internal class LocalAuthentication(
    val coordinator: CancelAndSubmitCallbackImpl,
    val host: UiPresenter,
    val requirementHandler: Handler
) {
    /** Runs a combination and reports to its callback. */
    interface Handler {
        fun handle(result: RequirementsCombinationResult, callback: RequirementCallback)
    }
}
