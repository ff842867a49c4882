package com.banking.home.controllers

import i5.AccountsUpdate

private class HomePageControllerSetAccountStateManager11(val receiver: HomePageController) {
    /**
     * Forwards the possibly-null AccountsUpdate unchanged to the controller.
     */
    fun dispatchShowAccountsWidgetUtility(p0: AccountsUpdate?) {
        receiver.showAccountsWidgetUtility(p0)
    }
}
