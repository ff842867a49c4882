package com.lannono.sdk.authentication.domain.usecase.pin

import android.content.pm.ApplicationInfo

import com.lannono.arocontroller.authentication.model.MechanismMode
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.internal.AppInfoHolder
import com.lannono.sdk.internal.MechanismSubmission
import com.lannono.sdk.internal.MechanismSubmitter
import com.lannono.sdk.internal.PinEntry
import com.lannono.sdk.internal.PinState
import com.lannono.sdk.internal.SubmissionFactory
import com.lannono.sdk.internal.UiAuthenticator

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

    abstract fun cancel(pinState: PinState, ignoreHardware: Boolean)
}
