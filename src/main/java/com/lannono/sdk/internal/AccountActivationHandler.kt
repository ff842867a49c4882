/*
 * Handles the result of an account activation transaction. It stores the subscriber id from the
 * result metadata, or reports an error event when that id is missing, and then hands control to
 * the post-activation step. The outcome is published on resultSubject only when that step calls
 * back. A null result skips all of this and fails at once with an account activation error.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import com.lannono.sdk.common.data.network.model.TransactionResult

class AccountActivationHandler(
    private val postActivationStep: PostActivationStep,
    private val subscriberIdSink: SubscriberIdSink,
    private val errorReporter: ErrorReporter,
    private val dataCollector: DataCollector,
) : TransactionResultHandler() {
    override fun handleResult(result: TransactionResult?) {
        if (result != null) {
            val subscriberId = result.metadata?.subscriberId()
            // A missing id does not stop the flow: after the error is reported, activation still
            // goes on to the post-activation step.
            if (subscriberId != null) {
                subscriberIdSink.save(subscriberId)
            } else {
                DataCollector.record()
                errorReporter.report(
                    ErrorEvent(
                        6021,
                        "Account activation successful but subscriberId not present in result"
                    )
                )
            }
            val args = arrayOfNulls<Any>(2)
            args[0] = postActivationStep
            // The listener decides the final outcome: success re-emits the original result, and an
            // error wraps the listener's message as the description.
            args[1] = object : CompletionCallbacks.Listener {
                override fun onSuccess() {
                    resultSubject.onSuccess(result)
                }

                override fun onError(message: String) {
                    resultSubject.onError(SdkException.ErrorWrapper(CallsignError.ACCOUNT_ACTIVATION_ERROR).run {
                        description = message
                        build()
                    })
                }
            }
            // Runs the post-activation step, which reports back through the listener
            PostActivationStep.dispatch(
                args,
                -1871251670,
                1871251670,
                System.identityHashCode(postActivationStep)
            )
            // Returning here stops a non-null result from also reaching the empty-response error
            // below.
            return
        }
        resultSubject.onError(SdkException.ErrorWrapper(CallsignError.ACCOUNT_ACTIVATION_ERROR).run {
            description = "Transaction response was empty"
            build()
        })
    }

    companion object
}
