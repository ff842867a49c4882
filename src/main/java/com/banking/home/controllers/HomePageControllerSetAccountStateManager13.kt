/*
 * Forwards an integer unchanged to the controller's updateFavAccountsFavIcon method.
 */
package com.banking.home.controllers

private class HomePageControllerSetAccountStateManager13(val receiver: HomePageController) {
    fun dispatchUpdateFavAccountsFavIcon(p0: Int) {
        receiver.updateFavAccountsFavIcon(p0)
    }
}
