/*
 * Looks up navigation items and starts navigation flows; every method goes through
 * NavigationManager.instance, building a NavigationConfig for it when a flow is started. openLink
 * ties these together: it finds an item by id, then either opens the sign-on browser or builds a
 * NavigationRequest, whose flow also records the item's tab index.
 */
package navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.HeaderUtils
import com.banking.bankinglibrary.utils.Utils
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

    /**
     * The action's target is used as given rather than resolved from the item, and the feature id
     * is null when the action has no item.
     */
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

    /**
     * Does the same lookup as findItemById and itemForId, and returns null when no item has the
     * id.
     */
    @JvmStatic
    fun findItem(id: String): Item? = NavigationManager.instance.getItemById(id)

    @JvmStatic
    fun itemForId(id: String): Item? = NavigationManager.instance.getItemById(id)

    /** The bottom navigation's items; a tab's id is its index here. */
    @JvmStatic
    fun navigationItems(): List<Item> = NavigationManager.instance.items

    /** What a feature is started with: its feature id and link. */
    @JvmStatic
    fun launchDataFor(item: Item?): Bundle = Bundle().apply {
        putString("featureId", item?.featureId)
        putString("url", item?.url)
    }

    @JvmStatic
    fun navigate(request: NavigationRequest) {
        // A request without an item starts no flow.
        val item = request.item ?: return
        val activity = request.activity
        // The selection is the item's index in the bottom navigation, or -1 from indexOf when it
        // is not a tab, which NavigationState.isRoot reads as not root.
        NavigationManager.instance.startFlow(
            NavigationConfig.Builder(activity)
                .setItem(item)
                .setNavigationTarget(NavigationManager.instance.getNavigationTarget(item))
                .setFeatureId(item.featureId)
                .setNavSelection(NavigationManager.instance.items.indexOf(item))
                .build()
        )
    }

    /**
     * Opens the navigation item with this id: a single-sign-on item's page in the sign-on browser,
     * any other item through the navigation.
     */
    @JvmStatic
    fun openLink(activity: IFSActivityController, linkId: String) {
        // An unknown id opens nothing.
        val item = findItem(linkId) ?: return
        if (item.type == Item.Type.SSO) {
            // The header map is copied into a HashMap because putExtra takes it as a Serializable,
            // which a plain Map is not.
            activity.startActivity(Intent(activity, SSOBrowserActivity::class.java)
                .putExtra("KEY_SSO_WEBVIEW_TITLE", item.fetchLabel())
                .putExtra("KEY_SSO_REQUEST_URL", item.url)
                .putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", false)
                .putExtra("KEY_SSO_HIDE_TOOLBAR", false)
                .putExtra("KEY_SSO_REQUEST_HEADER", HashMap(HeaderUtils.getSsoRequestHeaders())))
        } else {
            navigate(NavigationRequest.Builder(activity).item(item).launchData(launchDataFor(item))
                .source(Utils.getNavigationSource()).build())
        }
    }
}
