package com.lannono.sdk.internal

/**
 * The handler of a WAIT requirement: it shows the wait screen, polls until the action on another
 * device is done, and can ask for another method instead.
 */
interface WaitHandler : AuthenticatorHandler {
    fun startWaiting(source: ContextSource, listener: ResultCallback)

    fun resumePolling(waitRequestParams: setSupportCompoundDrawablesTintMode)

    fun requestAlternativeMethod(event: String, tag: String)

    fun reportError(wait: String, error: GatewayException)

    fun stopWaiting()

    fun showWaitDialog()
}
