/*
 * Forwards a possibly null account card to the controller's onAccountCardSelected, shared with
 * internal accounts.
 */
package com.banking.home.controllers

import com.banking.accounts.models.AccountCardModel

private class HomePageControllerShowExternalAccounts1(val receiver: HomePageController) {
    fun dispatchAccountCardSelected(p0: AccountCardModel?) {
        receiver.onAccountCardSelected(p0)
    }
}
