/*
 * Hands an accounts response straight to the controller's showExternalAccounts, with no checks or
 * changes.
 */
package com.banking.home.controllers

import com.banking.core.models.response.AccountsResponseModel

private class HomePageControllerSetAccountStateManager7(val receiver: HomePageController) {
    fun dispatchShowExternalAccounts(p0: AccountsResponseModel) {
        receiver.showExternalAccounts(p0)
    }
}
