/*
 * Reports uncaught coroutine exceptions: once installed in a coroutine context, it passes each
 * throwable it receives to caughtException() on the manager looked up from the DI container when
 * the failure happens.
 */
package com.obvora.internal.data

import com.obvora.internal.PulsateProvider
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PulsateDataManagerExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }
}
