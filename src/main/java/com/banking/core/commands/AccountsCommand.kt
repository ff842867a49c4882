package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse

/**
 * Fetches the accounts widget's content: the user's accounts here (favourites and the others), or
 * with external the accounts held at other institutions.
 */
class AccountsCommand(
    context: Context,
    private val external: Boolean,
    private val listener: AccountsListener
) : ResponseCommand<AccountsResponseModel>(listener, context) {

    interface AccountsListener : CommandListener {
        fun onAccountsSuccess(response: AccountsResponseModel?, external: Boolean)
        fun onAccountsFailure(response: ErrorResponse, external: Boolean)
    }

    override fun onExecute() {
        (if (external) api.externalAccounts() else api.internalAccounts()).enqueue(this)
    }

    override fun onSuccess(responseData: AccountsResponseModel?) {
        listener.onAccountsSuccess(responseData, external)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onAccountsFailure(errorResponse, external)
    }
}
