/*
 * Forwards a nullable loading flag to the controller's updateInternalAccountsLoading unchanged.
 */
package com.banking.home.controllers

private class HomePageControllerSetAccountStateManager1(val receiver: HomePageController) {
    fun dispatchUpdateInternalAccountsLoading(p0: Boolean?) {
        receiver.updateInternalAccountsLoading(p0)
    }
}
