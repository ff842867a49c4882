package com.lannono.sdk.internal

import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/**
 * What the SDK's screens reach without injection: the logger and the UI presenter, the service locator's
 * AuthUiPresenter that the SDK's handlers show through (one set here takes its place).
 */
class SdkComponentProvider private constructor() {

    val logger: SdkLogger = SdkLogger.getInstance()

    @Volatile
    var uiPresenter: UiPresenter? = null
        get() = field ?: ServiceLocator.getInstance().getAuthUiPresenter()

    fun createDefaultUiPresenter(): UiPresenter = uiPresenter!!

    /** The screen the SDK shows while it works, as the host app set it: the one LoadingActivity shows. */
    var loadingIndicator: FragmentDestination?
        get() = ServiceLocator.getInstance().getAuthUiPresenter().fragmentSpec
        set(value) { ServiceLocator.getInstance().getAuthUiPresenter().fragmentSpec = value }

    /** Registers the handler of the host app's screen for an external authenticator under its mechanism and scheme. */
    internal fun registerAuthenticator(
        registry: AuthenticatorRegistry,
        type: MechanismType,
        scheme: String,
        provider: ExternalAuthRequirementHandler
    ) {
        registry.register(AuthenticatorQuery(type, scheme), provider)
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
