/*
 * Passes a c_2 value straight to the controller's onActionLinkSelected handler.
 */
package com.banking.home.controllers

import i5.c_2

private class HomePageControllerShowInternalAccounts3(val receiver: HomePageController) {
    fun dispatchActionLinkSelected(p0: c_2) {
        receiver.onActionLinkSelected(p0)
    }
}
