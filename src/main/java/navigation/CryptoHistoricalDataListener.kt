package navigation

import android.app.Activity
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import j7.NavigationConfig
import j7.NavigationManager

/**
 * The app's navigator: finds navigation items and opens them through the NavigationManager.
 */
object CryptoHistoricalDataListener {

    @JvmStatic
    fun findItemById(id: String): Item? = NavigationManager.instance.getItemById(id)

    @JvmStatic
    fun getNavigationTarget(item: Item?): Class<out Activity>? =
        NavigationManager.instance.getNavigationTarget(item)

    @JvmStatic
    fun navigate(action: NavigationAction) {
        NavigationManager.instance.startFlow(
            NavigationConfig.Builder(action.activity)
                .setItem(action.item)
                .setNavigationTarget(action.target)
                .setFeatureId(action.item?.featureId)
                .build()
        )
    }
}
