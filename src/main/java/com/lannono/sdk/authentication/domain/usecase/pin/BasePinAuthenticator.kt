package com.lannono.sdk.authentication.domain.usecase.pin

import android.content.pm.ApplicationInfo

import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.internal.AppInfoHolder
import com.lannono.sdk.internal.ContextSource
import com.lannono.sdk.internal.CountdownController
import com.lannono.sdk.internal.EventInput
import com.lannono.sdk.internal.EventResult
import com.lannono.sdk.internal.EventBus
import com.lannono.sdk.internal.ExternalAuthenticator
import com.lannono.sdk.internal.LocaleSettings
import com.lannono.sdk.internal.MechanismSubmission
import com.lannono.sdk.internal.MechanismSubmitter
import com.lannono.sdk.internal.PinEntry
import com.lannono.sdk.internal.PinFragmentHolder
import com.lannono.sdk.internal.PinPadConfiguration
import com.lannono.sdk.internal.PinPadFragment
import com.lannono.sdk.internal.PinRepository
import com.lannono.sdk.internal.PinScreen
import com.lannono.sdk.internal.PinState
import com.lannono.sdk.internal.RequirementData
import com.lannono.sdk.internal.RequirementResult
import com.lannono.sdk.internal.SdkContext
import com.lannono.sdk.internal.ServiceLocator
import com.lannono.sdk.internal.SubmissionFactory
import com.lannono.sdk.internal.UiAuthenticator
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

abstract class BasePinAuthenticator(
    presenter: UiPresenter
) : UiAuthenticator(presenter) {

    enum class PinVerificationResult {
        VERIFIED, PIN_INCORRECT, PIN_CONSECUTIVE_DIGITS, PIN_IDENTICAL_DIGITS, PIN_NON_MATCHING, OTP_INCORRECT, UNEXPECTED_ERROR, NETWORK_ERROR
    }

    /**
     * No-op by default. This is a separate overload from the abstract cancel(pinState,
     * ignoreHardware).
     */
    open fun cancel() {
        // do nothing here
    }

    /**
     * Maps the validity of the given [PinState] to a [PinVerificationResult].
     *
     * @param pinState the state of the entered PIN
     * @param ignoreHardware not used by this implementation
     */
    open fun verifyPin(pinState: PinState, ignoreHardware: Boolean): PinVerificationResult {
        val isValid = pinState.isValid

        // Only PIN_INCORRECT or VERIFIED can come from this base check. The other enum values
        // never come from here.
        return if (!isValid) {
            PinVerificationResult.PIN_INCORRECT
        } else {
            PinVerificationResult.VERIFIED
        }
    }

    /**
     * Builds the submission for the active mechanism and hands it to [requestAuthoriseService].
     */
    fun submitPin(pinEntry: PinEntry, submitter: MechanismSubmitter) {
        val mechanism = submitter.mechanism
        val hasMechanism = mechanism != null
        val applicationInfo = AppInfoHolder.applicationInfo

        // a missing mechanism is only asserted unless the app is known to be non-debuggable
        val isNonDebuggable = applicationInfo != null &&
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
        // A null AppInfoHolder.applicationInfo counts as debuggable, so the assertion still fires
        // then.
        if (!isNonDebuggable && !hasMechanism) {
            throw AssertionError("Required value is null")
        }

        // buildSubmission runs before the factory call. The second argument is true only in
        // PRIMARY_BEHAVIOUR mode.
        requestAuthoriseService(
            SubmissionFactory.create(
                buildSubmission(pinEntry, submitter),
                mechanism!!.mechanismMode == MechanismMode.PRIMARY_BEHAVIOUR,
                submitter
            )
        )
    }

    open fun buildSubmission(
        pinEntry: PinEntry,
        submitter: MechanismSubmitter
    ): MechanismSubmission = MechanismSubmission(pinEntry)

    /** Submits the typed PIN; an authenticator that takes none (the passcode one) does nothing. */
    open fun cancel(pinState: PinState, ignoreHardware: Boolean) {}

    /** The requests the steps have running. */
    @JvmField
    protected val disposables = CompositeDisposable()

    /** The user's PIN as the native library keeps it (the SDK context of the service locator, key sum 13). */
    protected val pinRepository: PinRepository by lazy {
        val locator = ServiceLocator.getInstance()
        PinRepository((ServiceLocator.lookup(arrayOf<Any?>(locator), -1701391484, 1701391497, System.identityHashCode(locator)) as SdkContext).crypto)
    }

    /** The service locator's event bus (key sum 3). */
    protected val eventBus: EventBus
        get() {
            val locator = ServiceLocator.getInstance()
            return ServiceLocator.lookup(arrayOf<Any?>(locator), 1258560046, -1258560043, System.identityHashCode(locator)) as EventBus
        }

    /** Enters the user's PIN for [requirement]: the authenticator becomes the screens' active one. */
    open fun getLocation(requirement: RequirementData) {
        presenter.setActiveAuthenticator(this)
    }

    /** Creates the user's PIN for [requirement] (a BIND). */
    open fun startPinCreation(requirement: RequirementData) {
        presenter.setActiveAuthenticator(this)
    }

    /** Whether [requirement] holds what a step needs; the base needs nothing beyond its id. */
    open fun dispatchDisplayHint(requirement: RequirementData): Boolean = true

    /** Answers [requirement] without a screen; the base does not. */
    open fun getAuthenticatorId(requirement: RequirementData) {
    }

    /** Back on a step's screen; the base ignores it. */
    open fun getLocation() {
    }

    /** The configuration of [screen] for [requirement]: a code typed on the default pad. */
    open fun getLocation(screen: PinScreen, requirement: RequirementData): PinPadConfiguration =
        screen.dispatchDisplayHint(requirement, false)

    /** Shows [screen] for [requirement] through the UI presenter; it is the PIN screen that Back acts on. */
    fun getAuthenticatorId(screen: PinScreen, requirement: RequirementData) {
        val fragment = PinPadFragment.newInstance(getLocation(screen, requirement), false, LocaleSettings())
        presenter.showFragment(fragment)
        PinFragmentHolder.dispatchDisplayHint = WeakReference(fragment)
    }

    /** The screen asked to stop the entry: the base keeps no state of it. */
    open fun authenticationCancelled() {
    }

    fun resultBuilder(type: RequirementResultType) = ExternalAuthenticator.Builder(type)

    /** Hands the requirement's answer to the flow that started the step. */
    fun completeRequirement(result: RequirementResult) {
        resultCallback?.dispatchDisplayHint(result)
    }

    /** Whether the authenticator can be used; the base always can. */
    open fun isEnabled(isThirdParty: Boolean): Single<Boolean> = Single.just(true)

    /** The authenticator's type code: the PIN's (a PIN requirement's). */
    open fun getType(): Int = 1

    /** Authenticates for the requirements of [context] without a PIN pad; the base does not. */
    open fun authenticate(context: ContextSource, isReAuthenticating: Boolean) {
    }

    /** A passcode screen's count-down attached; the base keeps nothing of it. */
    open fun attach(timer: CountdownController) {
    }

    open fun detach(timer: CountdownController) {
    }

    /** Hands a count-down event to [handleEvent]. */
    fun submit(event: EventInput, timer: CountdownController): EventResult = handleEvent(event, timer)

    open fun handleEvent(event: EventInput, timer: CountdownController): EventResult = event.handle(timer, false)

    /** The screen was cancelled; the base ignores it. */
    override fun onCancelled() {
    }

    /** Ends the requirement as cancelled by the user. */
    fun abort() {
        completeRequirement(resultBuilder(RequirementResultType.CANCELLED).build())
    }
}
