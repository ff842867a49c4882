package com.lannono.sdk.authentication.domain.usecase.wait

import android.app.Dialog

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import com.lannono.sdk.common.domain.bus.ErrorEvent
import com.lannono.sdk.internal.AltMethodWaitFragment
import com.lannono.sdk.internal.AroSchema
import com.lannono.sdk.internal.ContextSource
import com.lannono.sdk.internal.EventBus
import com.lannono.sdk.internal.PollingConfig
import com.lannono.sdk.internal.ResultCallback
import com.lannono.sdk.internal.ServiceLocator
import com.lannono.sdk.internal.WaitHandler
import com.lannono.sdk.internal.WaitRequestFactory
import com.lannono.sdk.internal.WaitRequestFactoryCreator
import com.lannono.sdk.internal.GatewayException
import com.lannono.sdk.internal.WaitRequestError
import com.lannono.sdk.internal.setSupportCompoundDrawablesTintMode

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import io.reactivex.Completable

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable

/**
 * Polls while waiting for the user to finish an action and can request an alternative authentication method.
 */
open class AltMethodWaitHandler(createWaitRequestFactory: WaitRequestFactoryCreator, aroSchema: AroSchema) :
    WaitHandler {

    @JvmField
    var listener: ResultCallback? = null
    @JvmField
    val disposables = CompositeDisposable()
    /**
     * This is a PublishSubject, so errors emitted while nothing is subscribed are dropped, not
     * replayed.
     */
    @JvmField
    var subtitleSubject: PublishSubject<WaitRequestError> = PublishSubject.create()

    @JvmField
    val navigator: UiPresenter
    @JvmField
    val requestFactory: WaitRequestFactory
    @JvmField
    val pollingConfig: PollingConfig
    @JvmField
    val errorBus: EventBus

    /**
     * Tags each WaitRequestError so subscribers can tell a failed poll from a failed
     * alternative-method request.
     */
    enum class WaitRequestType {
        POLLING,
        ALT_METHOD
    }

    init {
        val locator = ServiceLocator.getInstance()
        navigator = locator.provideNavigator()
        requestFactory = createWaitRequestFactory.createSession(aroSchema, navigator)
        pollingConfig = locator.providePollingConfig()
        // The result is cast to EventBus, so any other returned type fails here with
        // ClassCastException.
        errorBus = ServiceLocator.dispatch(
            arrayOf<Any?>(locator),
            1258560046,
            -1258560043,
            System.identityHashCode(locator)
        ) as EventBus
    }

    /**
     * Each chain makes one timed request. Polling continues only through further calls here or in
     * startWaiting.
     */
    override fun resumePolling(waitRequestParams: setSupportCompoundDrawablesTintMode) {
        // reinvoke a brand new polling request
        disposables.add(
            createPollingChain(waitRequestParams)
        )
    }

    /**
     * Shows the waiting view and starts polling.
     *
     * @param source The source the wait request parameters are read from
     * @param listener The [ResultCallback] to dispatch the result to
     */
    override fun startWaiting(source: ContextSource, listener: ResultCallback) {
        navigator.hideLoadingIndicator()
        navigator.setActiveAuthenticator(this)

        // keep the first listener only
        if (this.listener == null)
            this.listener = listener

        val waitRequestParams =
            setSupportCompoundDrawablesTintMode.dispatchDisplayHint(source)

        // initialize waiting view
        if (navigator.getCurrentFragment() !is AltMethodWaitFragment) {
            // Reached only when no AltMethodWaitFragment is current, so repeated calls reuse the shown
            // view but still add another polling chain.
            val waitingFragment = AltMethodWaitFragment.newInstance(
                waitRequestParams
            )

            navigator.showFragment(
                waitingFragment
            )
        }

        // start polling
        disposables.add(
            createPollingChain(waitRequestParams)
        )
    }

    override fun requestAlternativeMethod(event: String, tag: String) {
        // halt polling while request is running
        disposables.clear()

        navigator.showLoadingIndicator()

        // doFinally hides the indicator on both success and error. Polling is not restarted here
        // either way.
        disposables.add(
            requestFactory.submitAndTrack(event, tag, listener)
                .doFinally { navigator.hideLoadingIndicator() }
                .subscribe(
                    { onAltMethodSuccess() },
                    { onAltMethodError(it) }
                )
        )
    }

    override fun reportError(wait: String, error: GatewayException) {
        errorBus.postEvent(
            ErrorEvent.create(error.getErrorCode(), wait)
        )
    }

    override fun stopWaiting() {
        // Clearing the listener lets the next startWaiting register a new one.
        listener = null
        disposables.clear()
    }

    private fun onPollingSuccess() {
    }

    fun onPollingError(t: Throwable) {
        val poll = "Polling request failed while waiting for the user to finish an action on another device"
        val errorType = WaitRequestType.POLLING

        // publish the error to subscribers
        subtitleSubject.onNext(
            WaitRequestError(GatewayException.dispatchDisplayHint(t), poll, errorType)
        )
    }

    fun onAltMethodSuccess() {

    }

    fun onAltMethodError(t: Throwable) {
        val altMethod = "Request for an alternative authentication method failed"
        val errorType = WaitRequestType.ALT_METHOD

        // publish the error to subscribers
        subtitleSubject.onNext(
            WaitRequestError(GatewayException.dispatchDisplayHint(t), altMethod, errorType)
        )
    }

    /**
     * The listener is read when the chain is built, so the request gets whatever listener was set
     * at that moment, possibly null.
     */
    fun createPollingChain(waitRequestParams: setSupportCompoundDrawablesTintMode): Disposable {
        val pollingInterval = waitRequestParams.getAuthenticatorId
        // Non-positive intervals fall back to 1000 ms. For example, 0 or -5 waits one second and
        // 2500 waits 2.5 s.
        return Completable
            .timer(
                if (pollingInterval > 0) pollingInterval else 1000,
                TimeUnit.MILLISECONDS
            )
            .andThen(
                requestFactory.createPollingRequest(
                    waitRequestParams.dispatchDisplayHint,
                    waitRequestParams.getLocation,
                    listener
                )
            )
            .subscribe(
                { onPollingSuccess() },
                { onPollingError(it) }
            )
    }

    override fun showWaitDialog() {
        if (navigator.getCurrentFragment() is AltMethodWaitFragment) {
            val waitingFragment = navigator.getCurrentFragment() as AltMethodWaitFragment

            // The dialog may be null before it was ever created. A null or hidden dialog both lead
            // to showDialog.
            val waitDialog: Dialog? = waitingFragment.dialogHolder.dialog
            if (waitDialog != null && waitDialog.isShowing) {
                // nothing to do as dialog is already showing
            } else {
                waitingFragment.dialogHolder.show()
            }
        }
    }
}
