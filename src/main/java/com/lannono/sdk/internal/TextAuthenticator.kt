package com.lannono.sdk.internal

import com.lannono.arocontroller.model.RequirementResultType

/**
 * Handles a text (one-time code) requirement: a confirmed code answers it, a reject cancels it.
 */
internal class TextAuthenticator(
    private val onComplete: (RequirementResult) -> Unit,
) : AuthenticatorHandler, TextAuthenticatorFragment.Callbacks {

    override fun onConfirm(code: String) =
        onComplete(RequirementResult(RequirementResultType.COMPLETED_UNKNOWN_OUTCOME, code))

    override fun onCancel() = onComplete(RequirementResult(RequirementResultType.CANCELLED))
}
