/*
 * Loads the screen in two steps: first the configuration, then, only once that arrives, the
 * accounts; showAccounts builds the list from both. The Edit button toggles: the first tap enters
 * edit mode, the next one saves, and a successful save redraws from the service's reply and leaves
 * edit mode. The list object is shared with the view, so row edits land in the same items that
 * save reads back. Every command callback is wrapped in runOnUiThread, so view work runs on the
 * main thread whichever thread the command answers on.
 */
package com.banking.settings.accountpreferences.controllers

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.accountpreferences.AccountPreferenceItem
import app.accountpreferences.AccountPreferenceList
import app.accountsettings.binding.ActivityAccountPreferencesBinding
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView
import com.banking.core.commands.GetAccountPreferencesCommand
import com.banking.core.commands.GetAccountPreferencesConfigurationCommand
import com.banking.core.commands.SaveAccountPreferencesCommand
import com.banking.core.models.request.AccountPreferencesRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesConfigurationResponseModel
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel
import com.banking.settings.R

/**
 * The account preferences screen: the user's accounts with their nicknames, in their order.
 * Edit turns on the nickname fields, the show/hide icons and the drag handles (as the service's
 * configuration allows); Save sends every account's nickname, visibility and order and shows
 * what the service stored.
 */
class AccountPreferencesController : IFSActivityController(),
    GetAccountPreferencesConfigurationCommand.Listener,
    GetAccountPreferencesCommand.Listener,
    SaveAccountPreferencesCommand.Listener {

    /**
     * Set in onCreate; every other method here assumes it is already inflated.
     */
    lateinit var binding: ActivityAccountPreferencesBinding
    /**
     * Stays null until a configuration response carries configs; showAccounts does nothing while
     * it is null.
     */
    private var configs: AccountPreferencesConfigurationResponseModel.Configs? = null
    /**
     * Replaced on each load or save success; this same object is handed to the view, which mutates
     * its items.
     */
    private var accountList: AccountPreferenceList? = null
    /**
     * Becomes true on the first Edit tap and false whenever a load or save succeeds; a failed save
     * leaves it true.
     */
    private var editMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountPreferencesBinding.inflate(layoutInflater)
        setContentWithHeader(binding.root, false)
        val title = getString(R.string.account_preferences_label)
        actionBarWrapper.setTitle(title)
        binding.settingsToolbarLayout.toolbarTitle.text = title
        binding.settingsToolbarLayout.editButton.setOnClickListener { onEditClicked() }
        binding.internalAccountTxt.setText(R.string.account_preferences_internal_accounts)
        // Only the internal list is used here, so the external section and the other loading views
        // stay hidden throughout.
        listOf(binding.externalAccountTxt, binding.externalAccountsView, binding.externalAccountError,
            binding.externalAccountsLoadingView, binding.middleAccountsLoadingView).forEach { it.visibility = View.GONE }
        // The accounts are requested only from the configuration callback, because showAccounts
        // cannot build rows without configs.
        showLoading()
        GetAccountPreferencesConfigurationCommand(applicationContext, this).execute()
    }

    /**
     * Hides the list, the empty message, both error views and the Edit button, so nothing can be
     * tapped while a request is out.
     */
    private fun showLoading() {
        binding.internalAccountsLoadingView.visibility = View.VISIBLE
        binding.internalAccountsView.visibility = View.GONE
        binding.accountPreferencesNoneView.visibility = View.GONE
        binding.internalAccountError.visibility = View.GONE
        binding.acpConfigError.visibility = View.GONE
        binding.settingsToolbarLayout.editButton.visibility = View.GONE
    }

    /**
     * Replaces the target view's children with a single TextView holding the message; a null
     * message shows empty text.
     */
    private fun showError(view: VerticalIconTitleDescriptionView, message: String?) {
        binding.internalAccountsLoadingView.visibility = View.GONE
        view.removeAllViews()
        view.addView(TextView(this).apply { text = message })
        view.visibility = View.VISIBLE
    }

    /**
     * Returns at once without configs, leaving the loading view up.
     */
    private fun showAccounts(response: AccountPreferencesResponseModel?) {
        val configs = configs ?: return
        // Missing sort orders count as 0, so orders [2, null, 1] display as null, 1, 2; sortedBy
        // is stable, so ties keep the service's order.
        val items = response?.accounts.orEmpty().sortedBy { it.sortOrder ?: 0 }.map { AccountPreferenceItem(it) }
        val list = AccountPreferenceList(items.toMutableList())
        list.applyConfigs(configs)
        list.setNicknameMessages(
            getString(R.string.account_preferences_invalid_error),
            getString(R.string.account_preferences_input_warning),
            getString(R.string.account_preferences_nickname_hint),
            getString(R.string.account_preferences_limit_warning),
            getString(R.string.account_preferences_shown),
            getString(R.string.account_preferences_hidden)
        )
        // Entries from getAccounts may be null, so each one is checked before the warnings are
        // applied.
        list.getAccounts().forEach {
            it?.applyDefaultWarnings(
                getString(R.string.account_preferences_input_warning),
                getString(R.string.account_preferences_limit_warning),
                getString(R.string.account_preferences_max_length_warning),
                getString(R.string.account_preferences_invalid_error)
            )
        }
        accountList = list
        // A rebuilt list always starts outside edit mode, including right after a save.
        editMode = false
        binding.internalAccountsLoadingView.visibility = View.GONE
        // An empty result shows the no-accounts message and hides Edit, so an empty list offers no
        // way to edit or save.
        binding.accountPreferencesNoneView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding.internalAccountsView.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        binding.settingsToolbarLayout.editButton.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        showEditMode()
    }

    private fun showEditMode() {
        // The label names what the next tap will do: Save while editing, Edit otherwise.
        binding.settingsToolbarLayout.editButton.setText(
            if (editMode) R.string.account_preferences_save else R.string.account_preferences_edit
        )
        // Passing editMode makes the view switch every row's controls together.
        accountList?.let { binding.internalAccountsView.setAccounts(it, editMode) }
    }

    /**
     * Public so the toolbar listener set in onCreate can call it; a tap in edit mode saves rather
     * than toggling the mode back.
     */
    fun onEditClicked() {
        if (!editMode) {
            editMode = true
            showEditMode()
        } else {
            save()
        }
    }

    /**
     * Typed text that was never valid is dropped first (the field falls back to the accepted
     * nickname); then every account is committed and sent.
     */
    private fun save() {
        // Null entries are dropped, so they are neither committed nor sent.
        val accounts = accountList?.getAccounts().orEmpty().filterNotNull()
        accounts.forEach {
            if (!it.isNicknameValid()) it.revertNickname()
            it.commitNickname()
        }
        // Nicknames are trimmed before sending, so "  Bills " goes out as "Bills"; each sort order
        // is read from the item, as the view renumbered it after dragging.
        val body = AccountPreferencesRequestBody(accounts.map {
            AccountPreferencesRequestBody.AccountPreferenceModel(it.getAccountId(), it.getNickname().trim(), it.isVisible(), it.getSortOrder())
        })
        // Hiding Edit while the save is out prevents a second save from starting before the first
        // answers.
        showLoading()
        SaveAccountPreferencesCommand(applicationContext, body, this).execute()
    }

    override fun onGetAccountPreferencesConfigurationSuccess(response: AccountPreferencesConfigurationResponseModel?) {
        runOnUiThread {
            configs = response?.configs
            // A missing response and a response without configs both end on the configuration
            // error, and no accounts are fetched.
            if (configs == null) {
                showError(binding.acpConfigError, getString(R.string.account_preferences_config_error))
            } else {
                GetAccountPreferencesCommand(applicationContext, this).execute()
            }
        }
    }

    /**
     * The service's error message is shown in the configuration error slot.
     */
    override fun onGetAccountPreferencesConfigurationError(response: ErrorResponse) {
        runOnUiThread { showError(binding.acpConfigError, response.message) }
    }

    override fun onGetAccountPreferencesSuccess(response: AccountPreferencesResponseModel?) {
        runOnUiThread { showAccounts(response) }
    }

    /**
     * Configs were loaded, but the account list failed; the message goes to the internal accounts
     * error slot.
     */
    override fun onGetAccountPreferencesError(response: ErrorResponse) {
        runOnUiThread { showError(binding.internalAccountError, response.message) }
    }

    /**
     * showAccounts rebuilds the list from the stored values and drops edit mode.
     */
    override fun onSaveAccountPreferencesSuccess(response: AccountPreferencesResponseModel?) {
        runOnUiThread { showAccounts(response) }
    }

    /** A refused save keeps the screen in edit mode with the values typed, and says why. */
    override fun onSaveAccountPreferencesError(response: ErrorResponse) {
        runOnUiThread {
            // This undoes showLoading for the list and the button only; editMode and accountList
            // are untouched, so the button still reads Save and the next tap resends the same
            // values.
            binding.internalAccountsLoadingView.visibility = View.GONE
            binding.internalAccountsView.visibility = View.VISIBLE
            binding.settingsToolbarLayout.editButton.visibility = View.VISIBLE
            showSnackbarMessage(response.message)
        }
    }
}
