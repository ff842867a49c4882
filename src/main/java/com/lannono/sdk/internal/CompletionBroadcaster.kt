/*
 * Holds the context and caller details for request completion, and maps a notification transaction
 * use-case result to a completion broadcast. A success becomes an empty Success, and a failure
 * becomes an Error built from its error code and developer message.
 */
package com.lannono.sdk.internal

import android.content.Context
import com.lannono.sdk.broadcaster.CallsignBroadcastReceiver
import com.lannono.sdk.broadcaster.RequestCompletionBroadcast

internal class CompletionBroadcaster (
    val context: Context,
    private val callerInfo: CallerInfo,
) {
    /**
     * Must be assigned before it is first read, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var receiverClass: Class<out CallsignBroadcastReceiver>

    companion object {
        private val TAG = CompletionBroadcaster::class.java.simpleName

        fun TransactionFromNotificationUseCase.Result.toCompletionBroadcast(): RequestCompletionBroadcast {
            return when (this) {
                is TransactionFromNotificationUseCase.Result.Success -> {
                    RequestCompletionBroadcast.Success()
                }
                is TransactionFromNotificationUseCase.Result.Failure -> {
                    RequestCompletionBroadcast.Error(
                        errorInfo.error,
                        errorInfo.developerMessage
                    )
                }
            }
        }
    }
}
