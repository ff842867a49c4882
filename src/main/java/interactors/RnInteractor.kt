/*
 * The home page implements these calls so the script layer's router can send the user to actions,
 * items, account history, broker links and call actions.
 */
package interactors

import actions.ActionNavigationEvent
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.datacontainer.common.Account

/**
 * What the script layer's router asks of the home page.
 */
interface RnInteractor {
    fun navigateToAction(event: ActionNavigationEvent)
    fun navigateToItem(item: Item, accountId: String)
    fun navigateToAccountHistory(account: Account)
    fun navigateToAccountHistoryUrl(url: String)
    fun openBrokerUrl(url: String)
    fun navigateToCallAction(featureId: String)
}
