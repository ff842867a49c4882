/*
 * Runs one request for a session token and passes the outcome to the listener given at
 * construction.
 */
package com.banking.bankinglibrary.model.datacontainer

import android.content.Context
import com.banking.core.commands.ResponseCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.SessionTokenModel

/** Asks the bank service for the session token of the aspects service. */
class GetSessionTokenCommand(
    context: Context,
    private val listener: SessionTokenCommandListener
) : ResponseCommand<SessionTokenModel>(listener, context) {

    interface SessionTokenCommandListener : CommandListener {
        fun onGetSessionTokenSuccess(response: SessionTokenModel?)
        fun onGetSessionTokenFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // Queues the call asynchronously, with this command as the callback that receives its
        // result.
        api.sessionToken().enqueue(this)
    }

    /**
     * The token may be null; the listener gets it as it is and must check.
     */
    override fun onSuccess(responseData: SessionTokenModel?) {
        listener.onGetSessionTokenSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetSessionTokenFailure(errorResponse)
    }
}
