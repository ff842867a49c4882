package com.banking.home.controllers

import i5.AccountsUpdate

private class HomePageControllerSetAccountStateManager5(val receiver: HomePageController) {
    /**
     * Takes a non-null AccountsUpdate, unlike the showInternalAccounts dispatcher.
     */
    fun dispatchShowInternalAccountsMessage(p0: AccountsUpdate) {
        receiver.showInternalAccountsMessage(p0)
    }
}
