/*
 * Adapts transaction callbacks to an Rx SingleSubject. Each error callback turns its input into an
 * SdkException and terminates resultSubject with it, so subscribers see the failure as a Single
 * error.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import com.lannono.sdk.common.data.network.model.TransactionResult
import io.reactivex.subjects.SingleSubject

/**
 * Abstract implementation of [TransactionHandler.Callback] wrapping the result of the transaction in a
 * [SingleSubject].
 */
internal abstract class TransactionResultCallback : TransactionHandler.Callback {

    val resultSubject: SingleSubject<TransactionResult>

    init {
        ServiceLocator.getInstance()
        // The cast throws ClassCastException during construction if dispatch returns anything
        // other than a SingleSubject.
        this.resultSubject = ServiceLocator.dispatch(
            arrayOfNulls<Any>(0), -1836444643, 1836444648, System.currentTimeMillis().toInt()
        ) as SingleSubject<TransactionResult>
    }

    override fun onException(exception: SdkException) {
        resultSubject.onError(exception)
    }

    override fun onErrorMessage(error: CallsignError, message: String?) {
        resultSubject.onError(SdkException.ErrorBuilder(error).also { builder ->
            builder.description = message }.build())
    }

    override fun onErrorCode(errorCode: CallsignError) {
        // No description is set, unlike onErrorMessage.
        resultSubject.onError(SdkException.ErrorBuilder(errorCode).build())
    }
}
