package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import io.reactivex.subjects.CompletableSubject

/**
 * What the requirements evaluator reports a data collection's combination to: it completes the collection's subject,
 * or fails it with the evaluator's error.
 */
class CollectionCallback(
    private val uiPresenter: UiPresenter,
    private val subject: CompletableSubject,
    private val evaluator: RequirementsEvaluator,
    val combinationId: String?
) {
    fun onComplete() {
        subject.onComplete()
    }

    fun onError(error: Throwable) {
        subject.onError(error)
    }
}
