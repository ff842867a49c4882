/*
 * Handles pin pad input during an intervention. Digits fill an OtpBuffer, and when the pad's
 * cancel callback arrives with a full buffer, the pin authenticator verifies the entry. A failed
 * check clears the entry, posts an ErrorEvent on the bus and notifies the behavior tracker. A
 * verified entry cancels the authenticator either directly or through the view, depending on the
 * attempt flags. As a lifecycle observer, it also clears the entry on pause.
 */
package com.lannono.sdk.internal

import android.content.DialogInterface
import android.content.pm.ApplicationInfo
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

class InterventionHandlerUserResponse(
    private val view: InterventionView,
    val pinAuthenticator: BasePinAuthenticator,
    val behaviorTracker: BehaviorTracker,
    val attemptState: AttemptState,
    val pinPad: OtpBuffer,
) : DefaultLifecycleObserver, PinPad.PinPadListener {

    /**
     * Optional on-screen pad; when null, refreshes and enable changes are skipped, but debuggable
     * builds throw on any digit, cancel or reset callback.
     */
    var pinEntryView: PinPad? = null

    /**
     * Assigned once in init and used only by onCancel to post verification errors.
     */
    private val store: EventBus

    init {
        // The event store is obtained through the SDK's service locator
        val args = arrayOfNulls<Any>(1)
        args[0] = ServiceLocator.getInstance()
        store = ServiceLocator.lookup(args, 1258560046, -1258560043, System.identityHashCode(args[0])) as EventBus
    }

    override fun onDigit(digit: Int) {
        val hasPinEntryView = pinEntryView != null
        val appInfo = AppInfoHolder.applicationInfo
        // Debuggable builds (or an unknown app info) require an attached pin entry view
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!hasPinEntryView) throw AssertionError("Required value is null")
        }
        // Logged when the first digit comes in.
        if (pinPad.filledCount() == 0) {
            // The count is zero only before the first digit is appended, so typing 1 then 2 logs
            // once.
            SdkUtils.getLocation()
            (SdkUtils.getLocation(arrayOf<Any?>(), 721803426, -721803424, System.currentTimeMillis().toInt()) as EventLogger)
                .log(LogEvent(8015, "User interaction with pin pad started."))
        }
        // Digits reach the pad only while it is not full.
        if (!pinPad.isFull()) {
            // Once the buffer is full, extra digits are dropped and the view is not refreshed.
            pinPad.append(digit)

            pinEntryView?.pinDigits?.refresh()
        }
    }

    override fun onCancel() {
        val hasPinEntryView = pinEntryView != null
        val appInfo = AppInfoHolder.applicationInfo
        // Debuggable builds (or an unknown app info) require an attached pin entry view
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!hasPinEntryView) throw AssertionError("Required value is null")
        }
        // A partly filled pad ignores cancel entirely.
        if (pinPad.isFull()) {
            SdkUtils.getLocation()
            (SdkUtils.getLocation(arrayOf<Any?>(), 721803426, -721803424, System.currentTimeMillis().toInt()) as EventLogger)
                .log(LogEvent(8015, "User interaction with pin pad completed."))

            // Digits stay disabled during verification; clearPinEntry turns them back on after a
            // failure.
            pinEntryView?.digitsEnabled = false

            // Both flags are read once, so the same values drive verifyPin and the branch taken
            // after it.
            val consecutive = attemptState.consecutive
            val identical = attemptState.identical

            val result = pinAuthenticator.verifyPin(pinPad, consecutive)
            if (result != PinVerificationResult.VERIFIED) {
                clearPinEntry()

                // Only these three results map to a CallsignError; any other non-verified result
                // posts nothing but still clears the entry and notifies the tracker.
                when (result) {
                    PinVerificationResult.PIN_CONSECUTIVE_DIGITS -> store.postEvent(ErrorEvent.create(CallsignError.PIN_CONSECUTIVE_DIGITS, null))
                    PinVerificationResult.PIN_IDENTICAL_DIGITS -> store.postEvent(ErrorEvent.create(CallsignError.PIN_IDENTICAL_DIGITS, null))
                    PinVerificationResult.PIN_NON_MATCHING -> store.postEvent(ErrorEvent.create(CallsignError.PIN_NON_MATCHING, null))
                    PinVerificationResult.VERIFIED -> throw AssertionError("Can't create error description for a Valid PIN")
                    else -> {}
                }
                behaviorTracker.authenticationCancelled()
            } else {
                // With neither flag set, the authenticator is cancelled at once with false.
                // Otherwise the view's suspending cancel runs on the main dispatcher, and the
                // authenticator is cancelled with the consecutive flag only when onCanceled fires.
                if (!consecutive && !identical) {
                    pinAuthenticator.cancel(pinPad, false)
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        view.cancel(onCanceled = { pinAuthenticator.cancel(pinPad, consecutive) })
                    }
                }
            }
        }
    }

    override fun onReset() {
        val hasPinEntryView = pinEntryView != null
        val appInfo = AppInfoHolder.applicationInfo
        // Debuggable builds (or an unknown app info) require an attached pin entry view
        if (appInfo == null || (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            if (!hasPinEntryView) throw AssertionError("Required value is null")
        }
        // An empty pad ignores delete. A pending attempt clears the pad and reports cancellation;
        // otherwise the last digit goes.
        if (!pinPad.isEmpty()) {
            if (attemptState.pending) {
                pinPad.clear()
                behaviorTracker.authenticationCancelled()
            } else {
                pinPad.removeLast()
            }
            // Refreshes after either a clear or a single removal, so the view matches the buffer.
            pinEntryView?.pinDigits?.refresh()
        }
    }

    override fun onReject() {
        view.showRejectOptions()
    }

    override fun onForgotPin() {
        // Any button click on this dialog cancels the authenticator through the no-argument cancel
        // overload.
        view.showDialog { _, _ -> onDismissClicked() }
    }

    override fun onPause(owner: LifecycleOwner) {
        // A ProgressPinAuthenticator keeps its entry across pause. Otherwise the entry is cleared,
        // except when the buffer is full, the intervention is active and either flag is set, which
        // is the case where onCancel hands off to the view.
        if (pinAuthenticator !is ProgressPinAuthenticator) {
            if (pinPad.isFull() && view.isInterventionActive()) {
                if (attemptState.consecutive || attemptState.identical) {
                    return
                }
            }
            clearPinEntry()
        }
    }

    private fun onDismissClicked() {
        pinAuthenticator.cancel()
    }

    /**
     * Empties the buffer, then refreshes and re-enables the pad if one is attached; onCancel and
     * onPause both rely on this.
     */
    fun clearPinEntry() {
        pinPad.clear()
        pinEntryView?.let {
            it.pinDigits.refresh()
            it.digitsEnabled = true
        }
    }

    /**
     * UI side of the intervention; cancel suspends, so onCancel calls it from a coroutine.
     */
    interface InterventionView {

        fun showDialog(buttonClick: DialogInterface.OnClickListener)

        suspend fun cancel(onCanceled: () -> Unit)

        fun showRejectOptions()

        fun isInterventionActive(): Boolean
    }
}
