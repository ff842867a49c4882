/*
 * Routes a selected action card to the controller's onAccountWidgetUtilityCardSelected without
 * changing it.
 */
package com.banking.home.controllers

import com.banking.core.models.response.ActionModel

internal class HomePageControllerShowAccountsWidgetUtility(private val receiver: HomePageController) {
  fun onCardSelected(card: ActionModel) {
    receiver.onAccountWidgetUtilityCardSelected(card)
  }
}
