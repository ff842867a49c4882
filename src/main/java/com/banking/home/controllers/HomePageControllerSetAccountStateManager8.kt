package com.banking.home.controllers

import i5.AccountsUpdate

private class HomePageControllerSetAccountStateManager8(val receiver: HomePageController) {
    /**
     * Takes only a non-null AccountsUpdate and forwards it unchanged.
     */
    fun dispatchShowExternalAccountsMessage(p0: AccountsUpdate) {
        receiver.showExternalAccountsMessage(p0)
    }
}
