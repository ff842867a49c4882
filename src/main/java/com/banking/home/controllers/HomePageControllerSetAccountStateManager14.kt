/*
 * Forwards an integer unchanged to the controller's updateOtherAccountsFavIcon method.
 */
package com.banking.home.controllers

private class HomePageControllerSetAccountStateManager14(val receiver: HomePageController) {
    fun dispatchUpdateOtherAccountsFavIcon(p0: Int) {
        receiver.updateOtherAccountsFavIcon(p0)
    }
}
