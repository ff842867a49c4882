package com.lannono.sdk.internal

import androidx.fragment.app.Fragment
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * The base of the pattern requirement's presenter: it makes itself the UI presenter's active
 * authenticator, shows its screens, answers with the pattern the native library holds
 * ([inputHandler]) and hands the requirement's result to the [UiAuthenticator]'s callback.
 */
abstract class PatternPresenterBase(presenter: UiPresenter) : UiAuthenticator(presenter) {

    @JvmField
    val inputHandler = PatternInputHandler(ServiceLocator.createCryptoEngine())

    @JvmField
    val disposables = CompositeDisposable()

    /** The screen shown last. */
    @JvmField
    val navigator = setSecondaryProgress<Fragment>(presenter)

    open fun startBinding(requirement: PatternRequirement) {
        presenter.setActiveAuthenticator(this)
    }

    open fun startAuthentication(requirement: PatternRequirement) {
        presenter.setActiveAuthenticator(this)
    }

    /** Whether the requirement names its authenticator. */
    open fun isRequirementValid(requirement: PatternRequirement): Boolean = requirement.authenticator != null

    abstract fun checkRequirement(requirement: PatternRequirement)

    abstract fun onCancelRequested()

    fun resultBuilder(type: RequirementResultType) = ExternalAuthenticator.Builder(type)

    fun showFragment(fragment: Fragment) {
        navigator.getLocation(this, fragment)
    }

    fun finish(result: RequirementResult) {
        disposables.clear()
        resultCallback?.dispatchDisplayHint(result)
    }
}
