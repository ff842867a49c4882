package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.FavoriteAccountRequestBody
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse

/**
 * Adds an account to the user's favourites or takes it out. The service answers with the user's
 * accounts as they now are; a change it refuses comes back unchanged with its message.
 */
class FavoriteAccountCommand(
    context: Context,
    private val body: FavoriteAccountRequestBody,
    private val listener: FavoriteListener
) : ResponseCommand<AccountsResponseModel>(listener, context) {

    interface FavoriteListener : CommandListener {
        fun onFavoriteSuccess(response: AccountsResponseModel?)
        fun onFavoriteFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        api.updateFavorite(body).enqueue(this)
    }

    override fun onSuccess(responseData: AccountsResponseModel?) {
        listener.onFavoriteSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onFavoriteFailure(errorResponse)
    }
}
