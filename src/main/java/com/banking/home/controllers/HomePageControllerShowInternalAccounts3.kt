/*
 * Passes a non-null ActionLinkSelection straight to the controller's onActionLinkSelected, like
 * the external-accounts action-link dispatcher.
 */
package com.banking.home.controllers

import i5.ActionLinkSelection

private class HomePageControllerShowInternalAccounts3(val receiver: HomePageController) {
    fun dispatchActionLinkSelected(p0: ActionLinkSelection) {
        receiver.onActionLinkSelected(p0)
    }
}
