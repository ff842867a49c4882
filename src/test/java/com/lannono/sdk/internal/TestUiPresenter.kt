package com.lannono.sdk.internal

import androidx.fragment.app.Fragment
import com.lannono.arocontroller.model.policy.requirements.RequirementType
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.authentication.ui.common.presentation.SdkFragmentPresenter
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/** The SDK's UI presenter as the screens see it, with the authenticator a test makes active. */
class TestUiPresenter(private var active: AuthenticatorHandler?) : UiPresenter {
    var loading = 0
    override fun onStart(fragmentPresenter: SdkFragmentPresenter) = Unit
    override fun start() = Unit
    override fun stop() = Unit
    override fun finish() = Unit
    override fun clearFragmentPresenter() = Unit
    override fun showInitialLoadingIndicator() = Unit
    override fun hideInitialLoadingIndicator() = Unit
    override fun showLoadingIndicator() { loading++ }
    override fun hideLoadingIndicator() { loading-- }
    override fun hasFragmentPresenter() = false
    var shown: Fragment? = null
    override fun showFragment(fragment: Fragment) { shown = fragment }
    override fun removeLastFragment() = Unit
    override fun setLastTransaction(isLastTransaction: Boolean?) = Unit
    override fun setActiveAuthenticator(authenticator: AuthenticatorHandler?) { active = authenticator }
    override fun setActiveDataCollectors(authenticators: List<*>?) = Unit
    override fun getActiveAuthenticator(): AuthenticatorHandler? = active
    override fun getCurrentAuthenticatorFragment(): ExternalAuthFragment? = null
    override fun getCurrentFragment(): Fragment? = null
    override fun getRequirementHandlerForRequirementType(type: RequirementType?): AuthenticatorHandler? = null
    override fun isAppInForeground() = true
    override fun startActivityIfCachedFragmentExists() = Unit
}
