/*
 * Holds a HomePageController and passes each non-null FavoriteSelection, unchanged, to its
 * onFavoriteIconSelected handler.
 */
package com.banking.home.controllers

import i5.FavoriteSelection

private class HomePageControllerShowExternalAccounts3(val receiver: HomePageController) {
    fun dispatchFavoriteIconSelected(p0: FavoriteSelection) {
        receiver.onFavoriteIconSelected(p0)
    }
}
