package com.banking.home.controllers

import actions.ActionNavigationEvent
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.presenter.AspectPresenter
import app.session.AspectsSessionController
import base.HostFragment
import com.banking.R
import com.banking.accounts.models.AccountCardModel
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.SSOBrowserActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.activities.setUpSources
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.utils.HeaderUtils
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.core.commands.NavigationCommand
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ActionModel
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.NavigationResponseModel
import com.banking.core.network.ServiceClient
import com.banking.home.ui.HomePageToolbar
import i5.AccountsUpdate
import i5.ActionLinkSelection
import i5.FavoriteSelection
import config.access.ConfigLocator
import interactors.RnInteractor
import j7.NavigationManager
import logging.Logger
import melrovan.HomePageBinding
import java.lang.ref.WeakReference

/**
 * The home page, the first screen after login (Accounts tab): the accounts widget with the
 * favourite, other and external accounts, the top bar with the new-message count, the aspects
 * (home-only ones too) above the accounts, and the institution's bottom navigation, all from the
 * bank service.
 */
class HomePageController : IFSActivityController(), NavigationCommand.NavigationListener, RnInteractor {

    lateinit var binding: HomePageBinding
    lateinit var accountStateManager: AccountStateManager
    private var accountsUpdated = false
    private var displayedAccount = false
    private var entitledLocations: String? = null
    private var locationId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpSources()
        instance = WeakReference(this)
        binding = HomePageBinding.inflate(layoutInflater)
        setContentWithHeader(binding.root, true)
        binding.homePageToolbar.setTitle(getString(R.string.home_title))
        binding.homePageToolbar.setOnItemSelected { onToolbarItemSelected(it) }
        showNotificationCount()
        with(binding.accountsWidget) {
            onCardSelected = this@HomePageController::onAccountCardSelected
            onActionLinkSelected = this@HomePageController::onActionLinkSelected
            onFavoriteIconSelected = this@HomePageController::onFavoriteIconSelected
            onUtilitySelected = this@HomePageController::onAccountWidgetUtilityCardSelected
        }
        accountStateManager = AccountStateManager(applicationContext)
        setAccountStateManager()
        NavigationCommand(applicationContext, this).execute()
        accountStateManager.loadAccounts()
        AspectsSessionController(this).apply { aspectPresenter = AspectPresenter(binding.topPromoFrame, true) }.fetchSessionToken()
    }

    override fun onDestroy() {
        super.onDestroy()
        HostFragment.aspectWebViews.removeAll { it.parent === binding.topPromoFrame }
        if (instance?.get() === this) instance = null
    }

    /** Shown again: the count may have changed meanwhile (a new message, the messages read). */
    override fun onResume() {
        super.onResume()
        showNotificationCount()
    }

    /** The toolbar's new-message count, as stored now. */
    fun showNotificationCount() = binding.homePageToolbar.setNotificationCount(getNewNotificationCount())

    override fun getCurrentNavigationItem() = StaticNavigationItem.ACCOUNTS

    private fun setAccountStateManager() {
        with(accountStateManager) {
            internalAccountsLoading.observe(this@HomePageController, CallbackObserver { updateInternalAccountsLoading(it) })
            internalAccounts.observe(this@HomePageController, CallbackObserver { showInternalAccounts(it) })
            internalAccountsMessage.observe(this@HomePageController, CallbackObserver { showInternalAccountsMessage(it!!) })
            internalAccountsError.observe(this@HomePageController, CallbackObserver { showInternalAccountsError(it) })
            internalAccountsView.observe(this@HomePageController, CallbackObserver { updateInternalAccountsView(it!!) })
            regdd.observe(this@HomePageController, CallbackObserver { showRegdd(it) })
            accountsWidgetUtility.observe(this@HomePageController, CallbackObserver { showAccountsWidgetUtility(it) })
            favAccountsErrorMsg.observe(this@HomePageController, CallbackObserver { showFavAccountsErrorMsg(it!!) })
            favAccountsFavIcon.observe(this@HomePageController, CallbackObserver { updateFavAccountsFavIcon(it!!) })
            otherAccountsFavIcon.observe(this@HomePageController, CallbackObserver { updateOtherAccountsFavIcon(it!!) })
            externalAccountsReset.observe(this@HomePageController, CallbackObserver { resetExternalAccountsView(it!!) })
            externalAccounts.observe(this@HomePageController, CallbackObserver { showExternalAccounts(it!!) })
            externalAccountsMessage.observe(this@HomePageController, CallbackObserver { showExternalAccountsMessage(it!!) })
            externalAccountsError.observe(this@HomePageController, CallbackObserver { showExternalAccountsError(it) })
        }
    }

    fun updateInternalAccountsLoading(loading: Boolean?) {
        binding.accountsWidget.setInternalLoading(loading == true)
    }

    fun showInternalAccounts(model: AccountsUpdate?) {
        model ?: return
        binding.accountsWidget.showInternalAccounts(model.accounts)
    }

    fun showInternalAccountsMessage(model: AccountsUpdate) {
        binding.accountsWidget.showInternalMessage(model.accounts.message?.title, model.accounts.message?.body)
    }

    fun showInternalAccountsError(error: ErrorResponse?) {
        binding.accountsWidget.showInternalError(getString(R.string.home_accounts_error_title), errorText(error))
    }

    fun updateInternalAccountsView(visible: Boolean) {
        binding.accountsWidget.setInternalAccountsVisible(visible)
    }

    fun showRegdd(model: AccountsUpdate?) {
        binding.accountsWidget.showRegDD(model?.accounts?.regDDLabel?.text)
    }

    fun showAccountsWidgetUtility(model: AccountsUpdate?) {
        binding.accountsWidget.showUtility(model?.accounts?.utilities?.firstOrNull())
    }

    fun showFavAccountsErrorMsg(response: AccountsResponseModel) {
        response.message?.body?.let { showSnackbarMessage(it) }
    }

    fun updateFavAccountsFavIcon(position: Int) {
        binding.accountsWidget.refreshCard(true, position)
    }

    fun updateOtherAccountsFavIcon(position: Int) {
        binding.accountsWidget.refreshCard(false, position)
    }

    fun resetExternalAccountsView(loading: Boolean) {
        binding.accountsWidget.resetExternalAccounts(loading)
    }

    fun showExternalAccounts(response: AccountsResponseModel) {
        binding.accountsWidget.showExternalAccounts(response)
    }

    fun showExternalAccountsMessage(model: AccountsUpdate) {
        binding.accountsWidget.showExternalMessage(model.accounts.message?.title, model.accounts.message?.body)
    }

    fun showExternalAccountsError(error: ErrorResponse?) {
        binding.accountsWidget.showExternalError(getString(R.string.home_external_accounts_error_title), errorText(error))
    }

    private fun errorText(error: ErrorResponse?) =
        error?.localizedMessage?.takeIf { it.isNotEmpty() } ?: error?.message

    fun onAccountWidgetUtilityCardSelected(card: ActionModel) {
        navigateToAction(ActionNavigationEvent(card, null))
    }

    /** The account's details open on their own screen. */
    fun onAccountCardSelected(card: AccountCardModel?) {
        val account = card?.card ?: return
        displayedAccount = true
        startActivity(Intent(this, AccountDetailActivity::class.java)
            .putExtra("title", account.name)
            .putExtra(AccountDetailActivity.EXTRA_ACCOUNT_ID, account.id)
            .putExtra(AccountDetailActivity.EXTRA_ACCOUNT_NUMBER, account.accountNumber)
            .putExtra(AccountDetailActivity.EXTRA_BALANCE_LABEL, account.balanceLabel?.text)
            .putExtra(AccountDetailActivity.EXTRA_BALANCE, account.balance)
            .putExtra(AccountDetailActivity.EXTRA_INSTITUTION, account.institution))
    }

    fun onActionLinkSelected(link: ActionLinkSelection) {
        navigateToAction(ActionNavigationEvent(link.action, link.accountId))
    }

    fun onFavoriteIconSelected(selection: FavoriteSelection) {
        accountStateManager.toggleFavorite(selection)
    }

    fun onToolbarItemSelected(item: HomePageToolbar.ToolbarItem) {
        val target = when (item) {
            HomePageToolbar.ToolbarItem.NOTIFICATIONS -> MessagesActivity::class.java
            HomePageToolbar.ToolbarItem.PROFILE -> SettingsActivity::class.java
        }
        startActivity(Intent(this, target))
    }

    fun onToolbarItemSelected(item: ActionModel) {
        navigateToAction(ActionNavigationEvent(item, null))
    }

    /**
     * An action opens the navigation item of its feature when the navigation has one, else its
     * link.
     */
    override fun navigateToAction(event: ActionNavigationEvent) {
        val action = event.action ?: return
        val item = action.featureId?.let { NavigationManager.instance.getItemById(it) }
        if (item != null) {
            startFeatureFlow(item)
        } else if (!action.url.isNullOrEmpty()) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.url)))
        } else {
            Logger.log("No screen for action %s of account %s", action.id, event.id)
        }
    }

    /** A single-sign-on item opens its page with the sign-on headers, a public one in the browser. */
    override fun navigateToItem(item: Item, accountId: String) {
        when (item.type) {
            Item.Type.SSO -> openSsoPage(item.fetchLabel(), item.url)
            Item.Type.PUBLIC, Item.Type.APPLINK -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.url)))
            else -> startFeatureFlow(item)
        }
    }

    override fun navigateToAccountHistory(account: Account) {
        displayedAccount = true
        startActivity(Intent(this, AccountDetailActivity::class.java)
            .putExtra(AccountDetailActivity.EXTRA_ACCOUNT_ID, account.acctIdentifier))
    }

    override fun navigateToAccountHistoryUrl(url: String) {
        displayedAccount = true
        openSsoPage(getString(R.string.home_title), url)
    }

    override fun openBrokerUrl(url: String) {
        openSsoPage(null, url)
    }

    /** A call action dials the institution. */
    override fun navigateToCallAction(featureId: String) {
        Logger.log("Call action of %s", featureId)
        callPhone(ConfigLocator.getConfig(FISpecificConfiguration::class.java).phone.phoneNumber)
    }

    private fun openSsoPage(title: String?, url: String?) {
        startActivity(Intent(this, SSOBrowserActivity::class.java)
            .putExtra("KEY_SSO_WEBVIEW_TITLE", title)
            .putExtra("KEY_SSO_REQUEST_URL", url)
            .putExtra("KEY_SSO_LAUNCHED_FROM_TOOLBAR", false)
            .putExtra("KEY_SSO_HIDE_TOOLBAR", false)
            .putExtra("KEY_SSO_REQUEST_HEADER", HashMap(HeaderUtils.getSsoRequestHeaders())))
    }

    /** A modal of the script layer covers the page; the bottom navigation goes while it shows. */
    fun showModal() = runOnUiThread { hideBottomNav() }

    fun hideModal() = runOnUiThread { showBottomNav() }

    /** Accounts the user changed in the modal are fetched again. */
    fun onModalDismissed() = runOnUiThread {
        if (accountsUpdated) {
            accountsUpdated = false
            accountStateManager.loadAccounts()
        }
    }

    fun setAccountsUpdated(updated: Boolean) {
        accountsUpdated = updated
    }

    fun hasDisplayedAccount() = displayedAccount

    /** The branches and ATMs the user may use (JSON of the script layer), for the Locations tab. */
    fun setEntitledLocations(locations: String) {
        entitledLocations = locations
    }

    fun updateLocationId(id: String) {
        locationId = id
    }

    /** The family-banking pages open by single sign-on for the family (and child) given. */
    fun openGreenLight(token: String?, familyUid: String?, childId: Int?) = runOnUiThread {
        val url = Uri.parse(ServiceClient.baseUrl(this) + "sso/family").buildUpon()
            .appendQueryParameter("familyUid", familyUid)
            .apply { childId?.let { appendQueryParameter("childId", it.toString()) } }
            .build().toString()
        startActivity(Intent(this, SSOBrowserActivity::class.java)
            .putExtra("KEY_SSO_REQUEST_URL", url)
            .putExtra("KEY_SSO_REQUEST_HEADER", HashMap(HeaderUtils.getSsoRequestHeaders()).apply {
                token?.let { put("family_token", it) }
            }))
    }

    /** Asks before logging out; yes ends the session here and at the service. */
    fun showLogoutDialog() = runOnUiThread {
        AlertDialog.Builder(this)
            .setTitle(R.string.AlertTitle_Confirmation)
            .setMessage(R.string.Exit_confirmation_temp)
            .setPositiveButton(R.string.AlertButton_Yes) { _, _ ->
                enqueueLogoutWorker("ifs-activity-logout-worker")
                logout()
            }
            .setNegativeButton(R.string.AlertButton_No, null)
            .show()
    }

    /** The navigation replaces the bottom navigation's items; the new-message count feeds the badges. */
    override fun onNavigationSuccess(response: NavigationResponseModel?) {
        response ?: return
        runOnUiThread {
            val items = NavigationManager.instance.items
            items.clear()
            response.items.forEach { items.add(toItem(it)) }
            setNewNotificationCount(response.newMessages)
            showNotificationCount()
            refreshBottomNav()
        }
    }

    override fun onNavigationFailure(response: ErrorResponse) {
        Logger.logFailure("Navigation not loaded: %s", response.localizedMessage)
    }

    private fun toItem(model: NavigationResponseModel.NavigationItemModel): Item {
        val type = Item.Type.values().firstOrNull { it.value == model.type } ?: Item.Type.STANDARD
        val icon = when (model.id) {
            StaticNavigationItem.ACCOUNTS.id -> R.drawable.icon_nav_accounts
            StaticNavigationItem.MORE.id -> R.drawable.icon_nav_more
            else -> R.drawable.icon_nav_feature
        }
        return Item(model.label, model.iconUrl, model.id, model.featureId, model.url, icon, type)
    }

    companion object {
        /** The home page on screen, if any; the script layer's router reaches it through this. */
        private var instance: WeakReference<HomePageController>? = null

        @JvmStatic
        fun instanceReference(): WeakReference<HomePageController>? = instance
    }
}
