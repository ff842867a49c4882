/*
 * Passes a d_2 value straight to the controller's onFavoriteIconSelected handler.
 */
package com.banking.home.controllers

import i5.d_2

private class HomePageControllerShowExternalAccounts3(val receiver: HomePageController) {
    fun dispatchFavoriteIconSelected(p0: d_2) {
        receiver.onFavoriteIconSelected(p0)
    }
}
