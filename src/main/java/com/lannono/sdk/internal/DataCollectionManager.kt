package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/** The collaborators of a data collection: the request builder, the UI presenter and the requirements evaluator. */
interface DataCollectionManager {
    val requestBuilder: CollectionRequestBuilder
    val uiPresenter: UiPresenter
    val requirementsEvaluator: RequirementsEvaluator
}
