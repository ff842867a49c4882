/*
 * Runs the account preferences read: onExecute enqueues the call with this command as its
 * callback, and the overridden success and failure hooks pass each result on to the listener it
 * was built with, a null body included.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel

/** Loads the user's accounts with their nicknames, visibility and order. */
class GetAccountPreferencesCommand(
    context: Context,
    private val listener: Listener
) : ResponseCommand<AccountPreferencesResponseModel>(listener, context) {

    /**
     * The same object also serves as the base class's CommandListener.
     */
    interface Listener : CommandListener {
        fun onGetAccountPreferencesSuccess(response: AccountPreferencesResponseModel?)
        fun onGetAccountPreferencesError(response: ErrorResponse)
    }

    override fun onExecute() {
        api.getAccountPreferences().enqueue(this)
    }

    override fun onSuccess(responseData: AccountPreferencesResponseModel?) {
        listener.onGetAccountPreferencesSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetAccountPreferencesError(errorResponse)
    }
}
