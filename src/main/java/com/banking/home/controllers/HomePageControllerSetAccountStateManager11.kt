/*
 * Passes a possibly null b_2 unchanged to the controller's showAccountsWidgetUtility method.
 */
package com.banking.home.controllers

import i5.b_2

private class HomePageControllerSetAccountStateManager11(val receiver: HomePageController) {
    fun dispatchShowAccountsWidgetUtility(p0: b_2?) {
        receiver.showAccountsWidgetUtility(p0)
    }
}
