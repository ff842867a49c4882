package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/** The authenticators of a session: those its controller runs, shown through the UI presenter. */
internal class AuthenticatorProvider(val controller: AuthFlowController?, val presenter: UiPresenter)
