/*
 * Hands a possibly null error response straight to the controller's showExternalAccountsError,
 * doing nothing else.
 */
package com.banking.home.controllers

import com.banking.core.models.response.ErrorResponse

private class HomePageControllerSetAccountStateManager9(val receiver: HomePageController) {
    fun dispatchShowExternalAccountsError(p0: ErrorResponse?) {
        receiver.showExternalAccountsError(p0)
    }
}
