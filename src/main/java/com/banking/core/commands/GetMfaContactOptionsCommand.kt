/*
 * Loads the contact options with no request body: onExecute enqueues the call on this command,
 * which then relays a parsed model or an ErrorResponse to its listener.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.MfaContactOptionsResponseModel

/** Loads the user's MFA contact options. */
class GetMfaContactOptionsCommand(
    context: Context,
    private val listener: Listener
) : ResponseCommand<MfaContactOptionsResponseModel>(listener, context) {

    interface Listener : CommandListener {
        /**
         * The model is nullable and so is contactOptions inside it, so both need a check.
         */
        fun onGetMfaContactOptionsSuccess(response: MfaContactOptionsResponseModel?)
        fun onGetMfaContactOptionsError(response: ErrorResponse)
    }

    override fun onExecute() {
        api.getMfaContactOptions().enqueue(this)
    }

    override fun onSuccess(responseData: MfaContactOptionsResponseModel?) {
        listener.onGetMfaContactOptionsSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetMfaContactOptionsError(errorResponse)
    }
}
