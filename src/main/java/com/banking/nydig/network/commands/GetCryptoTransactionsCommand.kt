/*
 * Requests the trade list of one crypto account. onExecute enqueues the call with the command as
 * its callback. onSuccess and onFailure forward the outcome to the listener unchanged, so a
 * success with a null body arrives as null.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.CryptoTransactionsResponseModel

/** Loads the trades of the crypto account accountId. */
class GetCryptoTransactionsCommand(context: Context, private val listener: Listener, private val accountId: String, private val accountHolder: String) :
    NydigCommand<CryptoTransactionsResponseModel>(listener, context) {

    interface Listener : CommandListener {
        fun onGetCryptoTransactionsSuccess(response: CryptoTransactionsResponseModel?)
        fun onGetCryptoTransactionsFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // The account id and the account holder are both sent on every run, in this order.
        api.getCryptoTransactions(accountId, accountHolder).enqueue(this)
    }

    override fun onSuccess(responseData: CryptoTransactionsResponseModel?) {
        listener.onGetCryptoTransactionsSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetCryptoTransactionsFailure(errorResponse)
    }
}
