package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.authentication.ExternalAuthFragmentFactory

/** The host app's screen for an externally managed authenticator of one scheme, shown through the UI presenter. */
class ExternalAuthenticatorProvider(
    private val uiController: SdkComponentProvider,
    private val factory: ExternalAuthFragmentFactory,
    val scheme: String
) {
    fun show(): ExternalAuthFragment {
        val fragment = factory.create()
        uiController.createDefaultUiPresenter().showFragment(fragment)
        return fragment
    }
}
