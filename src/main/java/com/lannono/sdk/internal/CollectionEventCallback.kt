/*
 * Turns the outcome of sending one collection event into the terminal signal of a
 * CompletableSubject. onResult looks up the entry for resultKey and either completes the subject
 * or fails it with DATA_COLLECTION_FAILED, then finish cancels the held task and finishes the
 * presenter; the message, exception and invalid-data callbacks only fail the subject.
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
) : ProcessingCallback {

    override fun onResult(result: RequirementsCombinationResult) {
        // A missing entry for resultKey counts the same as a FAILURE response.
        val myResult = result.resultMap[resultKey] as RequirementResult?
        if (myResult == null || myResult.response == RequirementResultType.FAILURE) {
            finish(InternalCallsignException.ErrorBuilder(CallsignError.DATA_COLLECTION_FAILED).apply {
                description = "Collection Event couldn't be sent successfully"
            }.build())
        } else {
            finish(null)
        }
    }

    override fun onMessage(message: String?) {
        subject.onError(InternalCallsignException.ErrorBuilder(CallsignError.DATA_COLLECTION_FAILED).apply {
            details = message
        }.build())
    }

    override fun onException(error: Throwable) {
        super.onException(error)
        subject.onError(error)
    }

    override fun onInvalidData(message: String?) {
        val error = InternalCallsignException.ErrorBuilder(CallsignError.INVALID_DATA).apply {
            details = message
        }.build()
        subject.onError(error)
    }

    private fun finish(error: Throwable?) {
        // let returns the Unit from onError, which is never null, so the elvis branch runs only
        // when error is null.
        error?.let {
            subject.onError(if (it is InternalCallsignException) it else {
                InternalCallsignException.ErrorBuilder(CallsignError.DATA_COLLECTION_FAILED).apply {
                    description = "Collection Event couldn't be sent successfully"
                    cause = it
                }.build()
            })
        } ?: subject.onComplete()
        // Runs on both the success and failure paths of onResult.
        holder.task.cancel()
        presenter.finish()
    }

    companion object
}
