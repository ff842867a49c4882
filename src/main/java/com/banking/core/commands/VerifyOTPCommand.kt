/*
 * Second step of the code exchange: the body pairs the contactActionId from InitiateOTPCommand's
 * answer with the entered code, and the outcome reaches the listener.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.VerifyOTPRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyOTPResponseModel

/** Sends the code the user entered; a match applies the pending contact change. */
class VerifyOTPCommand(
    context: Context,
    private val body: VerifyOTPRequestBody,
    private val listener: Listener
) : ResponseCommand<VerifyOTPResponseModel>(listener, context) {

    interface Listener : CommandListener {
        /**
         * A successful call still needs the model's verified flag checked; both it and the model
         * may be null.
         */
        fun onVerifyOTPSuccess(response: VerifyOTPResponseModel?)
        fun onVerifyOTPError(response: ErrorResponse)
    }

    override fun onExecute() {
        api.verifyOTP(body).enqueue(this)
    }

    override fun onSuccess(responseData: VerifyOTPResponseModel?) {
        listener.onVerifyOTPSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onVerifyOTPError(errorResponse)
    }
}
