package com.lannono.sdk.internal

import androidx.fragment.app.Fragment
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * The base of the pattern requirement's presenter: it makes itself the UI presenter's active
 * authenticator, shows its screens, answers with the pattern the native library holds
 * ([inputHandler]) and hands the requirement's result to [resultCallback].
 */
abstract class PatternPresenterBase(@JvmField protected val presenter: UiPresenter) : AuthenticatorHandler {

    @JvmField
    val inputHandler = PatternInputHandler(ServiceLocator.createCryptoEngine())

    @JvmField
    val disposables = CompositeDisposable()

    /** The screen shown last. */
    @JvmField
    val navigator = setSecondaryProgress<Fragment>(presenter)

    /** Where the requirement's result goes. */
    @JvmField
    var resultCallback: ResultCallback? = null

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
