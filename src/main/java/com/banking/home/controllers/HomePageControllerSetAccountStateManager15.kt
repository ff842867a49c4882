/*
 * Forwards a non-null Boolean flag to the controller's updateInternalAccountsView unchanged.
 */
package com.banking.home.controllers

private class HomePageControllerSetAccountStateManager15(val receiver: HomePageController) {
    fun dispatchUpdateInternalAccountsView(p0: Boolean) {
        receiver.updateInternalAccountsView(p0)
    }
}
