/*
 * Passes a non-null b_2 straight to the controller's showExternalAccountsMessage method.
 */
package com.banking.home.controllers

import i5.b_2

private class HomePageControllerSetAccountStateManager8(val receiver: HomePageController) {
    fun dispatchShowExternalAccountsMessage(p0: b_2) {
        receiver.showExternalAccountsMessage(p0)
    }
}
