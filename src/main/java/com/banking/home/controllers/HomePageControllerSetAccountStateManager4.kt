/*
 * Passes a possibly null b_2 straight to the controller's showInternalAccounts.
 */
package com.banking.home.controllers

import i5.b_2

private class HomePageControllerSetAccountStateManager4(val receiver: HomePageController) {
    fun dispatchShowInternalAccounts(p0: b_2?) {
        receiver.showInternalAccounts(p0)
    }
}
