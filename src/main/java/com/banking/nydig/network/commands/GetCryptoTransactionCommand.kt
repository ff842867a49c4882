/*
 * Requests a single trade by its id. onExecute enqueues the call with the command as its callback,
 * and the success or failure is handed to the listener unchanged, including a null body.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel

/** Loads one trade. */
class GetCryptoTransactionCommand(context: Context, private val listener: Listener, private val transactionId: String) :
    NydigCommand<CryptoTransactionDetailModel>(listener, context) {

    interface Listener : CommandListener {
        fun onGetCryptoTransactionSuccess(response: CryptoTransactionDetailModel?)
        fun onGetCryptoTransactionFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // transactionId is sent exactly as given; this class does not check an empty id.
        api.getCryptoTransaction(transactionId).enqueue(this)
    }

    override fun onSuccess(responseData: CryptoTransactionDetailModel?) {
        listener.onGetCryptoTransactionSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetCryptoTransactionFailure(errorResponse)
    }
}
