package com.lannono.sdk.internal

import android.content.DialogInterface
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lannono.sdk.CallsignError
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator
import com.lannono.sdk.authentication.domain.usecase.pin.BasePinAuthenticator.PinVerificationResult
import com.lannono.sdk.common.domain.bus.ErrorEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The PIN pad screen's presenter: digits typed go into [pinPad]; a full pad is checked by the PIN
 * authenticator and submitted, or refused with the rule it broke posted on the event bus.
 */
class PinPadPresenter(
    private val view: InterventionView,
    val authenticator: BasePinAuthenticator,
    private val tracker: BehaviorTracker,
    val configuration: PinPadConfiguration,
    val pinPad: OtpBuffer
) : DefaultLifecycleObserver, PinPad.PinPadListener {

    /** The pad's views while the screen has them. */
    var viewHolder: PinPad? = null

    /** The PIN typed on this screen. */
    val pinEntry = Entry()

    inner class Entry {
        /** Drops the digits typed. */
        fun reset() {
            pinPad.clear()
            viewHolder?.pinDigits?.refresh()
        }
    }

    /** The attempt is over: the pad is emptied and takes digits again. */
    fun endAttempt() {
        pinEntry.reset()
        viewHolder?.digitsEnabled = true
    }

    override fun onDigit(value: Int) {
        pinPad.append(value)
        viewHolder?.pinDigits?.refresh()
        if (!pinPad.isFull()) return
        viewHolder?.digitsEnabled = false
        val error = when (authenticator.verifyPin(pinPad, configuration.isConfirmation)) {
            PinVerificationResult.VERIFIED -> {
                authenticator.cancel(pinPad, configuration.isConfirmation)
                // the PIN's behaviour event is recorded after it is submitted; nothing waits for it
                CoroutineScope(Dispatchers.Main).launch { view.trackPinEvent {} }
                return
            }
            PinVerificationResult.PIN_CONSECUTIVE_DIGITS -> CallsignError.PIN_CONSECUTIVE_DIGITS
            PinVerificationResult.PIN_IDENTICAL_DIGITS -> CallsignError.PIN_IDENTICAL_DIGITS
            PinVerificationResult.PIN_NON_MATCHING -> CallsignError.PIN_NON_MATCHING
            else -> null
        }
        endAttempt()
        tracker.authenticationCancelled()
        if (error != null) {
            val locator = ServiceLocator.getInstance()
            (ServiceLocator.lookup(arrayOf<Any?>(locator), 1258560046, -1258560043, System.identityHashCode(locator)) as EventBus)
                .postEvent(ErrorEvent.create(error, null))
        }
    }

    /** A key is released: its touch is already with the pad's tracker. */
    override fun onCancel() = Unit

    /** Delete: the last digit, or all of them where the configuration says so. */
    override fun onReset() {
        if (configuration.deleteClearsAll) pinPad.clear() else if (!pinPad.isEmpty()) pinPad.removeLast()
        viewHolder?.pinDigits?.refresh()
    }

    override fun onReject() = view.showRejectOptions()

    /** Forgot PIN: once the user confirms, the authenticator answers the requirement so. */
    override fun onForgotPin() = view.showDialog { _, _ -> authenticator.cancel() }

    /** Leaving the screen drops a partly typed PIN, unless an intervention is shown over it. */
    override fun onPause(owner: LifecycleOwner) {
        if (!view.isInterventionActive()) endAttempt()
    }

    /** The PIN pad screen as its presenter drives it. */
    interface InterventionView {
        fun isInterventionActive(): Boolean

        fun showRejectOptions()

        fun showDialog(listener: DialogInterface.OnClickListener)

        /** Records the PIN's behaviour event, then [onTracked] if it was recorded. */
        suspend fun trackPinEvent(onTracked: () -> Unit)
    }
}
