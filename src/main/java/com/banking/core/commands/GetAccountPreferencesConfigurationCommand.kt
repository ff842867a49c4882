/*
 * Fetches the account preferences configuration asynchronously: onExecute enqueues a fresh
 * Retrofit call with this command as its callback, and each of the success and failure hooks
 * passes its result straight to one listener method.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel

/** Loads what the account preferences screen allows (nicknames, hiding, their limits). */
class GetAccountPreferencesConfigurationCommand(
    context: Context,
    private val listener: Listener
) : ResponseCommand<AccountPreferencesConfigurationResponseModel>(listener, context) {

    interface Listener : CommandListener {
        /**
         * The model is nullable, so check it before reading configs.
         */
        fun onGetAccountPreferencesConfigurationSuccess(response: AccountPreferencesConfigurationResponseModel?)
        fun onGetAccountPreferencesConfigurationError(response: ErrorResponse)
    }

    override fun onExecute() {
        // A Retrofit Call runs only once, so each execution builds a new one.
        api.getAccountPreferencesConfiguration().enqueue(this)
    }

    override fun onSuccess(responseData: AccountPreferencesConfigurationResponseModel?) {
        listener.onGetAccountPreferencesConfigurationSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onGetAccountPreferencesConfigurationError(errorResponse)
    }
}
