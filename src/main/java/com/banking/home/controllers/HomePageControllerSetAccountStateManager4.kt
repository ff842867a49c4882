package com.banking.home.controllers

import i5.AccountsUpdate

private class HomePageControllerSetAccountStateManager4(val receiver: HomePageController) {
    /**
     * Forwards unchanged; a null AccountsUpdate reaches showInternalAccounts as null.
     */
    fun dispatchShowInternalAccounts(p0: AccountsUpdate?) {
        receiver.showInternalAccounts(p0)
    }
}
