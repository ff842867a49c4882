/*
 * Forwards a non-null Boolean flag to the controller's resetExternalAccountsView unchanged.
 */
package com.banking.home.controllers

private class HomePageControllerSetAccountStateManager3(val receiver: HomePageController) {
    fun dispatchResetExternalAccountsView(p0: Boolean) {
        receiver.resetExternalAccountsView(p0)
    }
}
