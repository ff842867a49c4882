package com.banking.home.controllers

import i5.AccountsUpdate

private class HomePageControllerSetAccountStateManager10(val receiver: HomePageController) {
    /**
     * Forwards the possibly-null AccountsUpdate unchanged to showRegdd.
     */
    fun dispatchShowRegdd(p0: AccountsUpdate?) {
        receiver.showRegdd(p0)
    }
}
