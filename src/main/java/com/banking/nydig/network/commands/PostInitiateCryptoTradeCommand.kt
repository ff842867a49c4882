/*
 * Asks the service for a quote on a buy or a sell. onExecute posts the request body, with the
 * command as the callback, and the pending quote or the error is forwarded to the listener
 * unchanged.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.request.InitiateCryptoTradeRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel

/** Asks for a quote for a trade. */
class PostInitiateCryptoTradeCommand(context: Context, private val listener: PostInitiateDraviDexCommandListener, private val body: InitiateCryptoTradeRequestBody) :
    NydigCommand<CryptoTransactionPendingModel>(listener, context) {

    interface PostInitiateDraviDexCommandListener : CommandListener {
        fun onPostInitiateDraviDexSuccess(response: CryptoTransactionPendingModel?)
        fun onPostInitiateDraviDexFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // The body already holds the side and the amount or quantity; this command sends it
        // exactly as given.
        api.initiateTrade(body).enqueue(this)
    }

    override fun onSuccess(responseData: CryptoTransactionPendingModel?) {
        listener.onPostInitiateDraviDexSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onPostInitiateDraviDexFailure(errorResponse)
    }
}
