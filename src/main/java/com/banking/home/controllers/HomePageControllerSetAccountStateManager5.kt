/*
 * Passes a non-null b_2 straight to the controller's showInternalAccountsMessage method.
 */
package com.banking.home.controllers

import i5.b_2

private class HomePageControllerSetAccountStateManager5(val receiver: HomePageController) {
    fun dispatchShowInternalAccountsMessage(p0: b_2) {
        receiver.showInternalAccountsMessage(p0)
    }
}
