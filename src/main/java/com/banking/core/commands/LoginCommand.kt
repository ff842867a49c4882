package com.banking.core.commands

import android.content.Context
import com.banking.core.models.request.LoginRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LoginResponseModel

/**
 * Signs the user in with username and password. On success the service's response headers (with
 * the session token) have been kept by BaseNetworkCommand.
 */
class LoginCommand(
    context: Context,
    private val body: LoginRequestBody,
    private val listener: LoginListener
) : ResponseCommand<LoginResponseModel>(listener, context) {

    interface LoginListener : CommandListener {
        fun onLoginSuccess(response: LoginResponseModel?)
        fun onLoginError(response: ErrorResponse)
    }

    override fun onExecute() {
        api.login(body).enqueue(this)
    }

    override fun onSuccess(responseData: LoginResponseModel?) {
        listener.onLoginSuccess(responseData)
    }

    override fun onFailure(errorResponse: ErrorResponse) {
        listener.onLoginError(errorResponse)
    }
}
