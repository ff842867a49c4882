/*
 * Handles the result of VerifyTokenCommand. A success logs the response and resets retryCount. An
 * error starts one more verification unless the code is 60034. Otherwise it resets the retry
 * counter and the idle clock, so the next check waits another 270 seconds.
 */
package com.banking.bankinglibrary.utils

import com.banking.core.commands.VerifyTokenCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyTokenResponseModel
import logging.Logger

class VerifyTokenCallback : VerifyTokenCommand.VerifyTokenListener {
    override fun onSuccess(response: VerifyTokenResponseModel?) {
        Logger.instance.info("verify token:: success $response")
        AccessTokenHandler.retryCount = 0
    }

    override fun onError(response: ErrorResponse) {
        Logger.instance.error("verify token:: error ${response.message} code:: ${response.code}")
        // Retry once unless the error code is 60034
        if (response.code != 60034 && AccessTokenHandler.retryCount < 1) {
            // The count goes up before the retry, so a second error falls into the else branch.
            AccessTokenHandler.retryCount += 1
            AccessTokenHandler.verifyToken()
        } else {
            AccessTokenHandler.retryCount = 0
            AccessTokenHandler.refreshLastInteraction()
        }
    }
}
