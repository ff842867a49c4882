package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/**
 * Makes the requests of one wait session, for the policy session [AroSchema] and the screens'
 * [UiPresenter].
 */
interface WaitRequestFactoryCreator {
    fun createSession(aroSchema: AroSchema, navigator: UiPresenter): WaitRequestFactory
}
