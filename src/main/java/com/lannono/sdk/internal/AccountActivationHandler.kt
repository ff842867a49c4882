/*
 * Handles the result of an account activation transaction. A non-null result passes its
 * subscriberId, when present, to the sink, or reports error code 6021 when it is absent. It then
 * hands the post-activation step and a listener to PostActivationStep.dispatch. The listener
 * settles resultSubject: success forwards the original result, and an error wraps its message in
 * ACCOUNT_ACTIVATION_ERROR. A null result fails at once with that same error type.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.CallsignError
import com.lannono.sdk.common.data.network.model.TransactionResult

internal class AccountActivationHandler(
    private val postActivationStep: PostActivationStep,
    private val subscriberIdSink: NativeCryptoBridge,
    private val errorReporter: ErrorReporter,
    private val dataCollector: DataCollector,
) : TransactionResultCallback() {
    override fun handleResult(result: TransactionResult?) {
        if (result != null) {
            val subscriberId = result.metadata?.userId
            // A missing subscriberId does not stop activation: it is only reported, and the
            // post-activation step still runs.
            if (subscriberId != null) {
                subscriberIdSink.setSubscriberId(subscriberId)
            } else {
                ServiceLocator.getInstance()
                errorReporter.report(
                    ErrorCode(
                        6021,
                        "Account activation successful but subscriberId not present in result"
                    )
                )
            }
            // The step and its listener go out as an untyped argument array, with the step at
            // index 0 and the listener at index 1.
            val args = arrayOfNulls<Any>(2)
            args[0] = postActivationStep
            args[1] = object : CompletionCallbacks.Listener {
                override fun onSuccess() {
                    // On success the subject receives the original transaction result, not
                    // anything produced by the step.
                    resultSubject.onSuccess(result)
                }

                override fun onError(message: String) {
                    resultSubject.onError(SdkException.ErrorBuilder(CallsignError.ACCOUNT_ACTIVATION_ERROR).run {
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
            // Returning here keeps the empty-response error below from also firing for a non-null
            // result.
            return
        }
        resultSubject.onError(SdkException.ErrorBuilder(CallsignError.ACCOUNT_ACTIVATION_ERROR).run {
            description = "Transaction response was empty"
            build()
        })
    }

    companion object
}
