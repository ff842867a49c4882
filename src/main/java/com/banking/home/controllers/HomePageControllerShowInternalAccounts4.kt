/*
 * Passes a non-null FavoriteSelection straight to the controller's onFavoriteIconSelected, like
 * the external-accounts favorite dispatcher.
 */
package com.banking.home.controllers

import i5.FavoriteSelection

private class HomePageControllerShowInternalAccounts4(val receiver: HomePageController) {
    fun dispatchFavoriteIconSelected(p0: FavoriteSelection) {
        receiver.onFavoriteIconSelected(p0)
    }
}
