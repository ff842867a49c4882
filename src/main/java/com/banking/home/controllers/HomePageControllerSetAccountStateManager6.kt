/*
 * Hands a possibly null error response straight to the controller's showInternalAccountsError,
 * doing nothing else.
 */
package com.banking.home.controllers

import com.banking.core.models.response.ErrorResponse

private class HomePageControllerSetAccountStateManager6(val receiver: HomePageController) {
    fun dispatchShowInternalAccountsError(p0: ErrorResponse?) {
        receiver.showInternalAccountsError(p0)
    }
}
