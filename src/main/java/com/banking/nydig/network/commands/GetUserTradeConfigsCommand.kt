/*
 * Requests the accounts the user can trade with for one crypto account. The enqueued call reports
 * back to the command, which forwards the result, or a null body, or the error, to its listener.
 */
package com.banking.nydig.network.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.network.models.response.UserTradeConfigsModel

/** Loads the accounts the user trades with, for the crypto account accountId. */
class GetUserTradeConfigsCommand(context: Context, private val listener: GetUserTradeConfigsCommandListener, private val accountId: String) :
    NydigCommand<UserTradeConfigsModel>(listener, context) {

    interface GetUserTradeConfigsCommandListener : CommandListener {
        fun onGetUserTradeConfigsCommandSuccess(response: UserTradeConfigsModel?)
        fun onGetUserTradeConfigsCommandFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        // accountId is fixed when the command is built; running it again sends the same id.
        api.getUserTradeConfigs(accountId).enqueue(this)
    }

    override fun onSuccess(responseData: UserTradeConfigsModel?) {
        listener.onGetUserTradeConfigsCommandSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetUserTradeConfigsCommandFailure(errorResponse)
    }
}
