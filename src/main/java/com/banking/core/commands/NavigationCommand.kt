/*
 * Reads the navigation with a GET that takes no arguments; the command is its own Retrofit
 * callback and hands a nullable model or an ErrorResponse to the listener.
 */
package com.banking.core.commands

import android.content.Context
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.NavigationResponseModel

/**
 * Fetches the institution's navigation for the signed-in user (the bottom navigation's items and
 * the new-message count).
 */
class NavigationCommand(context: Context, private val listener: NavigationListener) :
    ResponseCommand<NavigationResponseModel>(listener, context) {

    interface NavigationListener : CommandListener {
        /**
         * The listener decides what a null model means; nothing here falls back to an empty
         * navigation.
         */
        fun onNavigationSuccess(response: NavigationResponseModel?)
        fun onNavigationFailure(response: ErrorResponse)
    }

    override fun onExecute() {
        api.navigation().enqueue(this)
    }

    override fun onSuccess(responseData: NavigationResponseModel?) {
        listener.onNavigationSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onNavigationFailure(errorResponse)
    }
}
