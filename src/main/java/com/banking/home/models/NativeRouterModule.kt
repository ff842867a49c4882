/*
 * Bridges React Native calls to native navigation, turning them into activity launches, navigation
 * requests and calls on the home page, splash page and account summary controllers. Those
 * controllers are looked up again on each use through their instance references, so calls that go
 * through them do nothing while the matching screen is not alive. updateAccountsCache parses the
 * accounts JSON into epoxyAccountsResponse, and navigateToAction and navigateToUtility later read
 * their cards from that response, so they find nothing until it has run. Account history and
 * broker navigation instead search the summary accounts held in the session's account details
 * container.
 */
package com.banking.home.models

import android.content.Context
import android.content.Intent
import android.net.Uri
import actions.ActionNavigationEvent
import cache.AccountsCacheHelper
import com.banking.R
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.AppLinkItem
import com.banking.bankinglibrary.model.JSON.navigation.item.CustomItem
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.PublicItem
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem
import com.banking.bankinglibrary.model.JSON.navigation.item.StandardItem
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.AccountUtils
import com.banking.bankinglibrary.utils.HeaderUtils
import com.banking.bankinglibrary.utils.PreferenceUtils
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.AccountsResponseModel.AccountFeatureCardModel
import com.banking.home.controllers.HomePageController
import com.banking.rn.SearchActivity
import com.banking.rnsplashpage.controllers.RnFirstTimeSplashPageController
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import com.banking.uas.controllers.UnifiedAccountSummaryController
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.Gson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import interactors.RnInteractor
import json.ModelJsonAdapterFactory
import logging.Logger
import navigation.CryptoHistoricalDataListener
import navigation.NavigationRequest
import session.SessionHolder
import splash.SplashPageRnInteractor
import java.io.IOException
import java.util.stream.Collectors

/**
 * Each module instance keeps its own parsed accounts response, so that cache lasts only as long as
 * the instance.
 */
class NativeRouterModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private val SSO_PREFIX = "sso://"
    private val STD_LINK_PREFIX = "stdlink://"
    private val TAG_UAS = "uas"
    private val TAG_ACCOUNT = "account"
    /**
     * Written only by updateAccountsCache; it is null before the first call and becomes null again
     * if parsing yields null.
     */
    private var epoxyAccountsResponse: AccountsResponseModel? = null
    /**
     * Launches from this application context need Intent.FLAG_ACTIVITY_NEW_TASK, which
     * openExternalLink and the link branch of openNativeFeatures set.
     */
    var context: Context = Utils.getApplicationContext()

    @ReactMethod
    fun navigateToUtility(accountId: String) {
        // Takes the card's first utility; with no cached card or no utilities, the event is still
        // built with null values and passed on.
        val accountFeatureCardModel = getAccountFeatureCardModel(accountId)
        val navigationEvent = ActionNavigationEvent(
            accountFeatureCardModel?.utilities?.firstOrNull(), accountFeatureCardModel?.id)
        rnInteractor?.navigateToAction(navigationEvent)
    }

    @ReactMethod
    fun navigateToItem(accountId: String, attributeData: String) {
        // attributeData is parsed twice: first as a plain Item only to read its type string, then
        // as the concrete subclass that getNavigateTargetItem picks. An unknown type gives null,
        // so nothing is navigated, and malformed JSON makes Gson throw.
        getNavigateTargetItem(Gson().fromJson(attributeData, Item::class.java).type?.value, attributeData)?.run {
            rnInteractor?.navigateToItem(
                this,
                accountId
            )
        }
    }

    @Throws(IOException::class)
    private fun convertJsonToObj(jsonStr: String): AccountsResponseModel? {
        // A new Moshi instance with the project's adapter factory is built on every call; fromJson
        // returns null for a JSON null literal and throws on malformed input.
        val handler: JsonAdapter<AccountsResponseModel> = Moshi.Builder()
            .add(ModelJsonAdapterFactory())
            .build()
            .adapter(AccountsResponseModel::class.java)
        return handler.fromJson(jsonStr)
    }

    /**
     * Favorites take precedence, and otherAccounts is consulted only when there is no first
     * favorite; external accounts are never used here.
     */
    private fun displayFirstAccountForTablet(epoxyAccountsResponse: AccountsResponseModel?) {
        var accountModel: AccountFeatureCardModel? = null
        epoxyAccountsResponse?.favorites?.run {
            accountModel = this.firstOrNull()
        }
        if (accountModel == null) epoxyAccountsResponse?.otherAccounts?.run {
            accountModel = this.firstOrNull()
        }
        // The card id is passed on as an account id, so it must equal a summary account's
        // acctIdentifier for anything to open.
        accountModel?.id?.run { navigateToAccountHistory(this) }
    }

    /**
     * The cast throws if the session holds no container under this class name, or holds one of
     * another type.
     */
    private val accountDetailContainer: AccountDetailsDataContainer
        get() = SessionHolder.getInstance().getDataContainer(AccountDetailsDataContainer::class.java.name) as AccountDetailsDataContainer

    /**
     * Lists are gathered as favorites, then other accounts, then external accounts. Example: if
     * one id is both a favorite and an external account, two cards match and the result is null.
     */
    private fun getAccountFeatureCardModel(accountId: String): AccountFeatureCardModel? {
        val items = arrayListOf<AccountFeatureCardModel>()
        epoxyAccountsResponse?.run { items.addAll(favorites) }
        epoxyAccountsResponse?.run { items.addAll(otherAccounts) }
        epoxyAccountsResponse?.run { items.addAll(externalAccounts) }
        // singleOrNull gives null unless exactly one card has this id, so it also gives null while
        // no accounts response has been cached yet.
        return items.singleOrNull { it.id == accountId }
    }

    /**
     * Keeps only accounts flagged isSummary, in the container's sortedList order; both history and
     * broker navigation search this list.
     */
    private val accountList: List<Account>
        get() {
            return accountDetailContainer?.run {
                this.sortedList.stream().filter { it.isSummary }.collect(Collectors.toList())
            } ?: emptyList()
        }

    /**
     * type is the raw string from the JSON, compared with each Item.Type value; null or any other
     * string gives null.
     */
    private fun getNavigateTargetItem(type: String?, attributeData: String): Item? {
        return when (type) {
            Item.Type.STANDARD.value -> Gson().fromJson(attributeData, StandardItem::class.java)
            Item.Type.PUBLIC.value -> Gson().fromJson(attributeData, PublicItem::class.java)
            Item.Type.SSO.value -> Gson().fromJson(attributeData, SSOItem::class.java)
            Item.Type.CUSTOM.value -> Gson().fromJson(attributeData, CustomItem::class.java)
            Item.Type.APPLINK.value -> Gson().fromJson(attributeData, AppLinkItem::class.java)
            else -> null
        }
    }

    /**
     * The home page controller serves as the RnInteractor, so this is null whenever no home page
     * controller instance is available.
     */
    private val rnInteractor: RnInteractor?
        get() = controller

    // Returns the part of the url after the SSO prefix, or an empty string if there is none
    private fun getSSOLinkId(url: String): String {
        val prefixLength = SSO_PREFIX.length
        return if (url.isEmpty() || !url.startsWith(SSO_PREFIX) || url.length <= prefixLength) "" else url.substring(prefixLength)
    }

    /**
     * Same lookup pattern as rnInteractor, backed by the first-time splash page controller.
     */
    private val splashPageRnInteractor: SplashPageRnInteractor?
        get() = splashPageRnController

    // Returns the part of the url after the standard link prefix, or an empty string if there is none
    private fun getStandardLinkId(url: String): String {
        val prefixLength = STD_LINK_PREFIX.length
        return if (url.isEmpty() || !url.startsWith(STD_LINK_PREFIX) || url.length <= prefixLength) "" else url.substring(prefixLength)
    }

    private fun openNativeFeatures(url: String, toTransferAccountId: String?) {
        val sso = getSSOLinkId(url).trim()
        val stdLink = getStandardLinkId(url).trim()

        if (sso.isNotEmpty()) {
            Logger.log("Processing SSO Link available in request url: %s.", url)
            // currentActivity must be an IFSActivityController; a null or different activity makes
            // the cast throw.
            CryptoHistoricalDataListener.openLink(currentActivity as IFSActivityController, sso)
        } else if (stdLink.isNotEmpty()) {
            Logger.log("Processing Standard Link available in request url: %s.", url)
            CryptoHistoricalDataListener.openLink(currentActivity as IFSActivityController, stdLink)
        } else if (url.isNotEmpty()) {
            try {
                Logger.log("Processing Public or Custom Link available in request url: %s.", url)
                val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // navigateToPromotion passes an empty string for this extra.
                urlIntent.putExtra("pay button to Transfer", toTransferAccountId)
                urlIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(urlIntent)
            } catch (exception: Exception) {
                Logger.logFailure("Processing failed Public or Custom Link available in request url: %s.", url)
            }
        }
    }

    @ReactMethod
    fun closeFeature() {
        // Without a current activity nothing happens; an activity that is not an
        // IFSActivityController makes the cast throw.
        val activity = currentActivity ?: return
        val controller = activity as IFSActivityController
        val currentNavItemId = controller.getCurrentNavItemId()
        // -1 marks that no navigation item is current, and nothing is closed.
        if (currentNavItemId != -1) {
            // The current id is looked up in navigationItems and the entry is cast to Item.
            val navigationItem = CryptoHistoricalDataListener.navigationItems()[currentNavItemId] as Item
            val intent: Intent? = when (navigationItem.type) {
                // Standard items go back to the accounts feature instead of starting an activity
                Item.Type.STANDARD -> {
                    val accountsNavItem = CryptoHistoricalDataListener.itemForId(StaticNavigationItem.ACCOUNTS.id)
                    SearchActivity.currentInstance()?.let {
                        CryptoHistoricalDataListener.navigate(NavigationRequest.Builder(it)
                            .item(accountsNavItem)
                            .launchData(CryptoHistoricalDataListener.launchDataFor(accountsNavItem))
                            .source(Utils.getNavigationSource())
                            .build())
                    }
                    null
                }
                // PAGE and MENU_GROUP items reopen a native screen, and MENU_GROUP also passes the
                // item's id under the MENU_GROUP extra.
                Item.Type.PAGE -> Intent(activity, MoreOptionsActivity::class.java)
                Item.Type.MENU_GROUP -> {
                    Intent(activity, LandingPageActivity::class.java).apply {
                        putExtra("MENU_GROUP", navigationItem.id)
                    }
                }
                else -> null
            }
            // Only the branches that build an intent reach here; the screen is flagged as a bottom
            // navigation item and started through the controller.
            intent?.let {
                it.flags = 131072
                it.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", true)
                controller.startActivity(it)
            }
        }
    }

    @ReactMethod
    fun dismiss() {
        // The preference is written before dismissal, so it is recorded even when no splash
        // controller is alive.
        PreferenceUtils.putBoolean("CUSTOM_LAUNCH_SCREEN_DISMISSED_BY_USER", true)
        splashPageRnInteractor?.dismissSplashPage()
    }

    @ReactMethod
    fun dismissModal() {
        // hideModal runs before onModalDismissed, and both are skipped when no home page
        // controller exists.
        controller?.hideModal()
        controller?.onModalDismissed()
    }

    @ReactMethod
    fun dismissProgressDialog(screenName: String? = "") {
        // Matching ignores case, so "UAS" or "Account" also work. Both tags lead to the same
        // summary controller call, and a null or any other name does nothing.
        if (screenName != null && screenName.equals(TAG_UAS, true)) {
            uasController?.dismissLoadingDialog2()
        }
        if (screenName != null && screenName.equals(TAG_ACCOUNT, true)) {
            uasController?.dismissLoadingDialog2()
        }
    }

    @ReactMethod
    fun displayModal() {
        controller?.showModal()
    }

    /**
     * Resolved anew on every access; null when there is no reference or it no longer holds an
     * instance.
     */
    val controller: HomePageController?
        get() = HomePageController.instanceReference()?.get()

    override fun getName(): String {
        // JavaScript reaches this module under this name, so renaming it breaks every caller.
        return "NativeRouterModule"
    }

    val splashPageRnController: RnFirstTimeSplashPageController?
        get() = RnFirstTimeSplashPageController.instanceReference()?.get()

    val uasController: UnifiedAccountSummaryController?
        get() = UnifiedAccountSummaryController.instance?.get()

    @ReactMethod
    @Throws(IOException::class)
    fun initialiseEntitledLocations(entitledLocations: String) {
        controller?.setEntitledLocations(entitledLocations)
    }

    /**
     * Runs synchronously on the JavaScript thread and returns the build-time flag; any failure
     * reading the resource reports false.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isSavvyMoneyEnabledBuildTime(): Boolean {
        return try {
            Utils.getBooleanResource(R.bool.savvymoney_enabled)
        } catch (e: Exception) {
            false
        }
    }

    @ReactMethod
    fun navigateToAccountHistory(accountId: String) {
        // Only summary accounts are searched; no match or several matches means no navigation.
        val accountToNavigate = accountList.singleOrNull({ it.acctIdentifier == accountId })
        accountToNavigate?.run {
            rnInteractor?.navigateToAccountHistory(this)
        }
    }

    @ReactMethod
    fun navigateToAccountPreference() {
        // Started from the application context, not from the current activity.
        val intent = Intent(context, AccountPreferencesController::class.java)
        intent.flags = 268435456
        context.startActivity(intent)
    }

    @ReactMethod
    fun navigateToAcctHistoryUsingURL(url: String) {
        rnInteractor?.navigateToAccountHistoryUrl(url)
    }

    @ReactMethod
    fun navigateToAction(accountId: String) {
        val accountFeatureCardModel = getAccountFeatureCardModel(accountId)
        val navigationEvent = ActionNavigationEvent(
            accountFeatureCardModel?.actions?.firstOrNull(), accountFeatureCardModel?.id)
        rnInteractor?.navigateToAction(navigationEvent)
    }

    @ReactMethod
    fun navigateToBrokerAcctHistory(tpvReference: String, accountId: String, tpvProductCode: String) {
        // Nothing happens if no summary account, or more than one, has this identifier.
        val accountToNavigate = accountList.singleOrNull({ it.acctIdentifier == accountId }) ?: return
        // The broker url is derived from the matched account alone and handed to the home page
        // controller to open.
        val brokerageAccount: String = AccountUtils.getExternalBrokerUrl(accountToNavigate)
        rnInteractor?.openBrokerUrl(brokerageAccount)
    }

    @ReactMethod
    fun navigateToCallAction(featureId: String) {
        rnInteractor?.navigateToCallAction(featureId)
    }

    @ReactMethod
    fun navigateToFeature(id: String) {
        // Nothing happens if the id matches no navigation item or no SearchActivity instance is
        // current; the request is built on that activity, not on currentActivity.
        CryptoHistoricalDataListener.findItem(id)?.let { item ->
            SearchActivity.currentInstance()?.let { activity ->
                CryptoHistoricalDataListener.navigate(NavigationRequest.Builder(activity)
                    .item(item)
                    .launchData(CryptoHistoricalDataListener.launchDataFor(item))
                    .source(Utils.getNavigationSource())
                    .build())
            }
        }
    }

    @ReactMethod
    fun navigateToGreenLight(token: String?, familyUid: String?, childId: String?) {
        // When a controller exists, childId is parsed with toInt, so a non-numeric string throws
        // NumberFormatException before openGreenLight runs; a null childId passes null.
        controller?.openGreenLight(token, familyUid, childId?.toInt())
    }

    @ReactMethod
    fun navigateToMessages() {
        val intent = Intent(context, MessagesActivity::class.java)
        intent.flags = 268435456
        context.startActivity(intent)
    }

    @ReactMethod
    fun navigateToNativeFeature(url: String, featureType: String, toTransferAccountId: String?) {
        openNativeFeatures(url, toTransferAccountId)
    }

    @ReactMethod
    fun navigateToPromotion(url: String) {
        // Promotions carry no transfer account, so an empty id goes under the transfer extra key.
        openNativeFeatures(url, "")
    }

    @ReactMethod
    fun navigateToSettings() {
        val intent = Intent(context, SettingsActivity::class.java)
        intent.flags = 268435456
        context.startActivity(intent)
    }

    @ReactMethod
    fun openExternalLink( url: String) {
        Logger.log("External Link Url : %s ", url)
        // Any url opens in the in-app SSO browser with a fixed SavvyMoney title, a visible toolbar
        // and no SSO headers.
        val intent = Intent(context, SSOBrowserActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("KEY_SSO_WEBVIEW_TITLE", "SavvyMoney")
        intent.putExtra("KEY_SSO_REQUEST_URL", url)
        intent.putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", false)
        intent.putExtra("KEY_SSO_HIDE_TOOLBAR", false)
        context.startActivity(intent)
    }

    @ReactMethod
    fun openModernAccountPreferenceSSO() {
        val intent = Intent(context, SSOBrowserActivity::class.java)
        val modernAccountPreferencesURL: String = Utils.getAppConfiguration()
            .modernAccountPreferencesURL
            .toString()

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("KEY_SSO_WEBVIEW_TITLE", context.getString(R.string.account_preferences_label))
        intent.putExtra("KEY_SSO_REQUEST_URL", modernAccountPreferencesURL)
        intent.putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", false)
        intent.putExtra("KEY_SSO_HIDE_TOOLBAR", true)
        // Unlike openExternalLink, this request carries SSO headers and hides the toolbar.
        val ssoRequestHeaders: Map<String, String> = HeaderUtils.getSsoRequestHeaders()
        // The cast needs getSsoRequestHeaders to return a HashMap at runtime, because putExtra
        // needs a Serializable map; any other Map type makes it throw.
        intent.putExtra("KEY_SSO_REQUEST_HEADER", ssoRequestHeaders as HashMap<String?, String?>)
        context.startActivity(intent)
    }

    @ReactMethod
    fun setUASToggleStatus(uasToggleStatus: Boolean? = false) {
        // The status is kept on the session holder, not on this module.
        SessionHolder.getInstance().setUasToggleStatus(uasToggleStatus)
    }

    @ReactMethod
    fun showCounterForNotifications(promise: Promise) {
        // The refresh message goes out before the count is read; an exception while reading
        // rejects the promise with its message instead of resolving.
        IFSActivityController.sendRefreshMessage()
        try {
            val badgeCount = IFSActivityController.getTotalBadgeCount()
            promise.resolve(badgeCount)  // Resolve the promise with badge count
        } catch (e: Exception) {
            promise.reject("Badge count error", "Failed to get badge count: ${e.message}")
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun showLogoutDialog() {
        controller?.showLogoutDialog()
    }

    @ReactMethod
    fun showLogoutPrompt() {
        controller?.showLogoutDialog()
    }

    @ReactMethod
    @Throws(IOException::class)
    fun updateAccountsCache(accountsResponse: String) {
        // The updated flag is set before parsing, so it stays set even if parsing throws.
        controller?.setAccountsUpdated(true)
        // Replaces the response that navigateToAction and navigateToUtility read their cards from.
        epoxyAccountsResponse = convertJsonToObj(accountsResponse)
        // Only with the cache enabled is the response also stored in Utils and persisted through
        // AccountsCacheHelper, accounts before their details.
        if (SessionHolder.getInstance().isAccountsCacheEnabled()) {
            epoxyAccountsResponse?.let {
                Utils.setAccountsResponse(it)
                with(AccountsCacheHelper) {
                    saveAccounts(it)
                    saveAccountDetails(it)
                }
            }
        }
        // This requires a live HomePageController; nothing is displayed when none is available.
        if (controller?.hasDisplayedAccount() == false) {
            displayFirstAccountForTablet(epoxyAccountsResponse)
        }
    }

    @ReactMethod
    fun updateInteractedWithMOTD() {
        // Stored as a preference, so the flag outlives this module and the current screen.
        PreferenceUtils.putBoolean("isInteractedWithLoginMessage", true)
    }

    @ReactMethod
    fun updateLocationId(locationId: String) {
        // Forwarded unchanged; dropped when no home page controller exists.
        controller?.updateLocationId(locationId)
    }
}
