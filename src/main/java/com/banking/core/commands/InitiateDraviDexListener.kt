/*
 * Runs the card sessions call: onExecute enqueues it with this command as callback, and the hooks
 * pass the sessions or the error on to the callback.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.OndotSessionsResponse

/** Exchanges the bank session for the card controls sessions. */
class InitiateDraviDexListener(
    context: Context,
    private val callback: Callback
) : ResponseCommand<OndotSessionsResponse>(callback, context) {

    interface Callback : CommandListener {
        fun onResponse(response: OndotSessionsResponse)
        fun onError(response: ErrorResponse)
    }

    override fun onExecute() {
        api.cardHubSessions().enqueue(this)
    }

    override fun onSuccess(responseData: OndotSessionsResponse?) {
        // A successful call with a null body reaches neither callback method, which keeps
        // onResponse's parameter non-null.
        if (responseData != null) callback.onResponse(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        callback.onError(errorResponse)
    }
}
