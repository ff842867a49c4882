/*
 * Forwards a selected ActionModel toolbar item unchanged to the controller's
 * onToolbarItemSelected.
 */
package com.banking.home.controllers

import com.banking.core.models.response.ActionModel

internal class HomePageControllerToolbarObserver(private val receiver: HomePageController) {
  fun onToolbarItemSelected(item: ActionModel) {
    receiver.onToolbarItemSelected(item)
  }
}
