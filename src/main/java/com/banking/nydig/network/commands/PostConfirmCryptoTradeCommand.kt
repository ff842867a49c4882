/*
 * Confirms a quote, and with it the trade. onExecute sends the quote id and body, with the command
 * itself as the callback. The listener then gets the resulting transaction detail, or null, or the
 * error response.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.request.ConfirmCryptoTradeRequestBody
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel

/** Confirms a quote; the trade is done. */
class PostConfirmCryptoTradeCommand(context: Context, private val listener: PostConfirmDraviDexCommandListener, private val body: ConfirmCryptoTradeRequestBody, private val quoteId: String) :
    NydigCommand<CryptoTransactionDetailModel>(listener, context) {

    interface PostConfirmDraviDexCommandListener : CommandListener {
        fun onPostConfirmDraviDexSuccess(response: CryptoTransactionDetailModel?)
        fun onPostConfirmDraviDexFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // The quote id and the body are sent together in one call.
        api.confirmTrade(quoteId, body).enqueue(this)
    }

    override fun onSuccess(responseData: CryptoTransactionDetailModel?) {
        listener.onPostConfirmDraviDexSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onPostConfirmDraviDexFailure(errorResponse)
    }
}
