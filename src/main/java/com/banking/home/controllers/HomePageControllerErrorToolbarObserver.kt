/*
 * Forwards a selected toolbar item to the controller's onToolbarItemSelected, adding nothing of
 * its own.
 */
package com.banking.home.controllers

import com.banking.home.ui.HomePageToolbar

internal class HomePageControllerErrorToolbarObserver(private val receiver: HomePageController) {
  fun onToolbarItemSelected(item: HomePageToolbar.ToolbarItem) {
    receiver.onToolbarItemSelected(item)
  }
}
