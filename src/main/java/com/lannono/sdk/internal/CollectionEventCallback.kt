/*
 * Turns the outcome of a requirements combination into a signal on a CompletableSubject. start
 * picks this callback's own entry out of the result map by resultKey and either completes the
 * subject or errors it with DATA_COLLECTION_FAILED. The other callbacks error the subject
 * directly. Only the path through finish also cancels the holder's task and finishes the
 * presenter; the direct error callbacks leave both untouched.
 */
package com.lannono.sdk.internal

import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import io.reactivex.subjects.CompletableSubject

internal class CollectionEventCallback(
    private val presenter: UiPresenter,
    private val subject: CompletableSubject,
    private val holder: CollectionTaskHolder,
    private val resultKey: String,
) : RequirementCallback {

    override fun start(result: RequirementsCombinationResult) {
        // The nullable cast makes a missing key yield null, which is treated like FAILURE. Any
        // other response type completes the subject.
        val myResult = result.resultMap[resultKey] as RequirementResult?
        if (myResult == null || myResult.response == RequirementResultType.FAILURE) {
            finish(AuthFlowException.ErrorBuilder(CallsignError.DATA_COLLECTION_FAILED).apply {
                errorMessage = "Collection Event couldn't be sent successfully"
            }.build())
        } else {
            finish(null)
        }
    }

    override fun onErrorMessage(message: String?) {
        subject.onError(AuthFlowException.ErrorBuilder(CallsignError.DATA_COLLECTION_FAILED).apply {
            developerMessage = message
        }.build())
    }

    override fun onError(error: Throwable) {
        super.onError(error)
        subject.onError(error)
    }

    override fun onInvalidData(message: String?) {
        val error = AuthFlowException.ErrorBuilder(CallsignError.INVALID_DATA).apply {
            developerMessage = message
        }.build()
        subject.onError(error)
    }

    private fun finish(error: Throwable?) {
        error?.let {
            // An AuthFlowException passes through unchanged; any other throwable is
            // wrapped, keeping it as the cause.
            subject.onError(if (it is AuthFlowException) it else {
                AuthFlowException.ErrorBuilder(CallsignError.DATA_COLLECTION_FAILED).apply {
                    errorMessage = "Collection Event couldn't be sent successfully"
                    cause = it
                }.build()
            })
        } ?: subject.onComplete()
        // This runs on both branches, after the subject has been signalled, so subscribers hear
        // the outcome before the task is cancelled and the UI closes.
        holder.task.cancel()
        presenter.finish()
    }

    companion object
}
