/*
 * Turns a policy decision into the outcome of resultSubject and an event on the bus. Only a
 * non-null result whose decision is ALLOW completes the subject successfully and posts a
 * RequestCompletedEvent carrying requestName. A null result or any other decision fails the
 * subject with REQUEST_NOT_ALLOWED, with requestName in the description, and posts an ErrorEvent
 * for that same error.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import com.lannono.sdk.common.data.network.model.DecisionType
import com.lannono.sdk.common.data.network.model.TransactionResult
import com.lannono.sdk.common.domain.bus.ErrorEvent
import com.lannono.sdk.common.domain.bus.RequestCompletedEvent

internal class RequestPolicyObserver(private val requestName: String) : TransactionResultCallback() {

    private val eventBus: EventBus

    init {
        // The event bus is resolved through the component's indexed dispatch
        val args = arrayOfNulls<Any>(1)
        args[0] = ServiceLocator.getInstance()
        eventBus = ServiceLocator.dispatch(args, 1258560046, -1258560043,
                System.identityHashCode(args[0])) as EventBus
    }

    override fun handleResult(result: TransactionResult?) {
        if (result != null && DecisionType.ALLOW == result.decision) {
            this.resultSubject.onSuccess(result)
            eventBus.postEvent(RequestCompletedEvent(requestName))
        } else {
            val error = CallsignError.REQUEST_NOT_ALLOWED
            this.resultSubject.onError(SdkException.ErrorBuilder(error).apply {
                description = "Request ($requestName) was not allowed by the Policy Engine"
            }.build())
            eventBus.postEvent(ErrorEvent.create(error))
        }
    }
}
