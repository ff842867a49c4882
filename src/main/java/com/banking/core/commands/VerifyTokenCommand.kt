/*
 * Checks the session token with a POST that has no body; the token goes in a header rather than
 * through this command, and the listener gets the answer or an error.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyTokenResponseModel

/**
 * Asks the service whether the session token is still valid, which also keeps it alive.
 */
class VerifyTokenCommand(context: Context, private val listener: VerifyTokenListener) :
    ResponseCommand<VerifyTokenResponseModel>(listener, context) {

    interface VerifyTokenListener : CommandListener {
        /**
         * Not the command's own onSuccess override but the listener's method that the override
         * forwards to.
         */
        fun onSuccess(response: VerifyTokenResponseModel?)
        fun onError(response: ErrorResponse)
    }

    override fun onExecute() {
        api.verifyToken().enqueue(this)
    }

    override fun onSuccess(responseData: VerifyTokenResponseModel?) {
        listener.onSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onError(errorResponse)
    }
}
