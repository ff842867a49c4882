/*
 * Passes a possibly null b_2 straight to the controller's showRegdd.
 */
package com.banking.home.controllers

import i5.b_2

private class HomePageControllerSetAccountStateManager10(val receiver: HomePageController) {
    fun dispatchShowRegdd(p0: b_2?) {
        receiver.showRegdd(p0)
    }
}
