/*
 * First step of the code exchange: the body is sent as given, and a success yields the
 * contactActionId that VerifyOTPCommand's request body needs next.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.InitiateOTPRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.InitiateOTPResponseModel

/** Asks the service to send a one-time code to the contact in the body. */
class InitiateOTPCommand(
    context: Context,
    private val body: InitiateOTPRequestBody,
    private val listener: Listener
) : ResponseCommand<InitiateOTPResponseModel>(listener, context) {

    interface Listener : CommandListener {
        /**
         * The model and its contactActionId are both nullable, and without an id no
         * VerifyOTPRequestBody can be built.
         */
        fun onInitiateOTPSuccess(response: InitiateOTPResponseModel?)
        fun onInitiateOTPError(response: ErrorResponse)
    }

    override fun onExecute() {
        api.initiateOTP(body).enqueue(this)
    }

    override fun onSuccess(responseData: InitiateOTPResponseModel?) {
        listener.onInitiateOTPSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onInitiateOTPError(errorResponse)
    }
}
