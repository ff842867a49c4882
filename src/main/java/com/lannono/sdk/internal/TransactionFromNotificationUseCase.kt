/*
 * Handles a transaction opened from a notification. execute reads the transaction ID from the
 * bundle, clears the shared loading flag, hands the ID to the request processor and turns the
 * outcome into a Result, mapping every error to a Failure rather than signalling it. Each Result
 * is then broadcast to the caller's receiver class when one is given. Nothing runs until the
 * returned Single is subscribed.
 */
package com.lannono.sdk.internal

import android.content.Intent
import android.os.Bundle
import com.lannono.sdk.CallsignError
import com.lannono.sdk.CallsignException
import com.lannono.sdk.broadcaster.RequestCompletionBroadcast
import com.lannono.sdk.common.domain.bus.ErrorEvent
import io.reactivex.Single
import com.lannono.sdk.internal.CompletionBroadcaster.Companion.toCompletionBroadcast
import requests.RequestProcessor
import java.util.Objects

internal class TransactionFromNotificationUseCase(
    private val broadcastTarget: CompletionBroadcaster?
) {

    private val resources: ResourceProvider =
        ServiceLocator.getInstance().resourceProvider

    private val requestProcessor: RequestProcessor =
        ServiceLocator.getInstance().let { ServiceLocator.getRequestProcessor() }

    private val loadingState: LoadingState =
        ServiceLocator.getInstance().loadingState

    /**
     * Success carries nothing; Failure holds the error event built by handleError.
     */
    internal sealed class Result {
        internal object Success : Result()
        internal class Failure(val errorInfo: BaseErrorEvent) :
            Result()
    }

    fun execute(bundle: Bundle?): Single<Result> {
        // extractTransactionId runs inside fromCallable, so a missing ID becomes an error of the
        // Single and ends as a Failure; the loading flag is cleared before processing starts, and
        // only when an ID was found.
        return Single
            .fromCallable { extractTransactionId(bundle) }
            .doOnSuccess { ResetLoadingFlag(it) }

            .flatMapCompletable { requestProcessor.processRequest(it) }

            .toSingle<Result> { Result.Success }
            .onErrorReturn { handleError(it) }
            .doOnSuccess { sendBroadcastFromNotification(it) }
    }

    /**
     * The ID is not used; only the shared loading flag is set to false.
     */
    private fun ResetLoadingFlag(callsignTransactionId: String) {
        loadingState.isLoading.set(false)
    }

    private fun sendBroadcastFromNotification(result: Result) {
        // Without a target nothing is sent, but the Result is still emitted to the subscriber.
        val target = broadcastTarget ?: return
        // Nothing to broadcast without a receiver class
        val receiverClass = target.receiverClass ?: return
        val broadcastData: RequestCompletionBroadcast = result.toCompletionBroadcast()
        val intent = Intent(target.context, receiverClass)
        // The converted result travels under the "data" extra of an explicit intent to that
        // receiver class.
        intent.putExtra("data", broadcastData)

        target.context.sendBroadcast(intent)
    }

    companion object {

        private fun handleError(callsignException: Throwable): Result {

            // A CallsignException keeps its own code and message; any other throwable, such as the
            // missing-ID IllegalStateException, becomes NOTIFICATION_ERROR with its toString() as
            // the message.
            val errorInfo = if (callsignException is CallsignException) {
                ErrorEvent.create(
                    callsignException.errorCode, callsignException.message
                )
            } else {
                ErrorEvent.create(
                    CallsignError.NOTIFICATION_ERROR,
                    callsignException.toString()
                )
            }

            val errorCode: CallsignError? = errorInfo.error
            val developerMessage: String? = errorInfo.developerMessage
            Objects.toString(errorCode)

            return Result.Failure(errorInfo)
        }

        private fun extractTransactionId(bundle: Bundle?): String {
            // A null bundle, a missing key and a blank value such as "  " are all treated as no
            // ID.
            val callsignTransactionId = bundle?.getString("cs_transaction_id")
            if (callsignTransactionId == null || callsignTransactionId.isBlank()) {
                throw IllegalStateException("Activity started with Notification bundle but didn't contain Transaction ID")
            }

            return callsignTransactionId
        }
    }

}
