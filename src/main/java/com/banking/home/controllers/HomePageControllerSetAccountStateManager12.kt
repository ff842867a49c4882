/*
 * Hands an accounts response straight to the controller's showFavAccountsErrorMsg, with no checks
 * or changes.
 */
package com.banking.home.controllers

import com.banking.core.models.response.AccountsResponseModel

private class HomePageControllerSetAccountStateManager12(val receiver: HomePageController) {
    fun dispatchShowFavAccountsErrorMsg(p0: AccountsResponseModel) {
        receiver.showFavAccountsErrorMsg(p0)
    }
}
