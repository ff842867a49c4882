/*
 * Holds a HomePageController and passes each non-null ActionLinkSelection, unchanged, to its
 * onActionLinkSelected handler.
 */
package com.banking.home.controllers

import i5.ActionLinkSelection

private class HomePageControllerShowExternalAccounts2(val receiver: HomePageController) {
    fun dispatchActionLinkSelected(p0: ActionLinkSelection) {
        receiver.onActionLinkSelected(p0)
    }
}
