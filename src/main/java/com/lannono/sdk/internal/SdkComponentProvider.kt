package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/**
 * What the SDK's screens reach without injection: the logger and the UI presenter the SDK's core
 * registers when it starts presenting a transaction.
 */
class SdkComponentProvider private constructor() {

    val logger: SdkLogger = SdkLogger.getInstance()

    @Volatile
    var uiPresenter: UiPresenter? = null

    /**
     * The registered UI presenter; a screen can only be created while the SDK presents one.
     */
    fun createDefaultUiPresenter(): UiPresenter =
        checkNotNull(uiPresenter) { "No UI presenter: the SDK is not presenting a transaction" }

    /** The screen the SDK shows while it works, as the host app set it (SdkManager.setLoadingIndicator). */
    @Volatile
    var loadingIndicator: FragmentDestination? = null

    /** Puts the host app's screen for an external authenticator in the registry, under its mechanism and scheme. */
    fun registerAuthenticator(
        registry: MutableMap<String, ExternalAuthenticatorProvider>,
        type: MechanismType,
        scheme: String,
        provider: ExternalAuthenticatorProvider
    ) {
        registry[type.name + ":" + scheme] = provider
    }

    // The app's activities start and stop the presenter's session (the SDK's foreground tracking).
    fun start() {
        uiPresenter?.start()
    }

    fun stop() {
        uiPresenter?.stop()
    }

    fun showLoadingIndicator() {
        uiPresenter?.showLoadingIndicator()
    }

    fun hideLoadingIndicator() {
        uiPresenter?.hideLoadingIndicator()
    }

    fun showInitialLoadingIndicator() {
        uiPresenter?.showInitialLoadingIndicator()
    }

    fun hideInitialLoadingIndicator() {
        uiPresenter?.hideInitialLoadingIndicator()
    }

    companion object {
        private val INSTANCE = SdkComponentProvider()

        @JvmStatic
        fun getInstance(): SdkComponentProvider = INSTANCE
    }
}
