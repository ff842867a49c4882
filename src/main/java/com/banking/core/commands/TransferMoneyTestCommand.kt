/*
 * Sends the test money transfer by calling api.transferMoneyTest with allowAccountsCall and the
 * request body, enqueuing itself as the callback. Results come back later through onSuccess and
 * onFailure, which only log and pass the model or the ErrorResponse to the listener's
 * onTransferSuccess or onError.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.TransferMoneyRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.TransferResponseModel
import logging.AppLogger

/**
 * Command that sends the test money transfer request and reports success or error to the listener.
 */
class TransferMoneyTestCommand(
    val context: Context,
    private val allowAccountsCall: String,
    private val transferMoneyPostRequestBody: TransferMoneyRequestBody,
    private val postTestTransferMoneyCommandListener: TransferMoneyListener
) : ResponseCommand<TransferResponseModel>(postTestTransferMoneyCommandListener, context) {
    /**
     * Listener interface for Transfer Money command callbacks.
     */
    interface TransferMoneyListener : BaseCommand.CommandListener {
        fun onTransferSuccess(response: TransferResponseModel?)
        fun onError(response: ErrorResponse?)
    }

    /**
     * responseData may be null and is forwarded unchanged.
     */
    override fun onSuccess(responseData: TransferResponseModel?) {
        AppLogger.debug("Test Transfer Money Response data received!")
        postTestTransferMoneyCommandListener.onTransferSuccess(responseData)
    }

    /**
     * enqueue returns at once; this method only starts the request, and the outcome arrives
     * through this object's callbacks.
     */
    override fun onExecute() {
        AppLogger.debug("Executing Transfer Money Post Test-Transfer request! ")
        api.transferMoneyTest(allowAccountsCall, transferMoneyPostRequestBody).enqueue(this)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        AppLogger.debug("Test Transfer Money Error response received! : " + errorResponse.message)
        postTestTransferMoneyCommandListener.onError(errorResponse)
    }
}
