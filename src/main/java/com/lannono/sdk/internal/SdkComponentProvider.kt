package com.lannono.sdk.internal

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

    companion object {
        private val INSTANCE = SdkComponentProvider()

        @JvmStatic
        fun getInstance(): SdkComponentProvider = INSTANCE
    }
}
