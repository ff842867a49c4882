/*
 * Writes preferences: onExecute posts the body, and the success hook hands over the service's
 * stored list in the same model type GetAccountPreferencesCommand loads, so it can replace the
 * screen's data without a second load.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.AccountPreferencesRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel

/** Saves changed nicknames, visibility and order; the service answers with the stored accounts. */
class SaveAccountPreferencesCommand(
    context: Context,
    private val body: AccountPreferencesRequestBody,
    private val listener: Listener
) : ResponseCommand<AccountPreferencesResponseModel>(listener, context) {

    interface Listener : CommandListener {
        /**
         * Nullable: a success with a null model carries no stored list to show.
         */
        fun onSaveAccountPreferencesSuccess(response: AccountPreferencesResponseModel?)
        fun onSaveAccountPreferencesError(response: ErrorResponse)
    }

    override fun onExecute() {
        api.saveAccountPreferences(body).enqueue(this)
    }

    override fun onSuccess(responseData: AccountPreferencesResponseModel?) {
        listener.onSaveAccountPreferencesSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onSaveAccountPreferencesError(errorResponse)
    }
}
