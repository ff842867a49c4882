/*
 * Drives a crypto sell screen. onCreate injects dependencies, builds SellView and starts the
 * interactor, while bindStateManager subscribes to the state manager's live data so that loading,
 * finished, retry, trade-config and selected-account changes reach the view. When trade configs
 * arrive, setupAmountInput attaches a fresh AmountTextWatcher: its state toggles the submit
 * button, and its value is cached in amount. submitSellOrder routes a fiat-amount sell unless the
 * cut-off check trips; in that case a dialog offers to sell everything, and confirming it calls
 * submitSellAll, which routes the first trade account's crypto quantity instead.
 */
package com.banking.nydig.flow.sell.controller

import accounts.CheckingAccountSelectorDialog
import amount.AccountDisplayFormatter
import amount.AmountCutOffChecker
import amount.AmountState
import amount.AmountTextWatcher
import android.os.Bundle
import dravidex.DraviDexFragment
import com.banking.core.ui.dialogs.DialogFactory
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import com.banking.nydig.network.models.response.InitialTransactionRequested
import config.AppConfigHolder
import constants.CryptoDialogConstants
import injection.DependencyInjector
import interactor.SellInteractor
import javax.inject.Inject
import results.DialogResultListener
import routing.ConfigSource
import state.SellStateManager
import views.SellView

class CryptoSellController : Hilt_CryptoSellController(),
    CheckingAccountSelectorDialog.AccountSelectionListener, DialogResultListener {

    @Inject
    lateinit var interactor: SellInteractor

    @Inject
    lateinit var stateManager: SellStateManager

    lateinit var view: SellView

    private lateinit var amountTextWatcher: AmountTextWatcher

    /**
     * Filled only by the tradeConfigsState observer. The account selector and both submit methods
     * call first() on it, so trade configs with a non-null, non-empty checking account list must
     * arrive before any of them runs.
     */
    private lateinit var checkingAccounts: List<CheckingAccountsModel>
    private var selectedAccount: CheckingAccountsModel? = null
    private lateinit var cryptoBalanceFragment: DraviDexFragment
    private lateinit var accountID: String
    /**
     * Latest parsed value from the amount watcher; it stays 0.0 until setupAmountInput has
     * attached one and the watcher emits.
     */
    private var amount: Double = 0.0

    @Inject
    lateinit var routerInterface: ConfigSource

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DependencyInjector.inject(this)
        view = SellView(this, this, this, layoutInflater)
        accountID = intent.getStringExtra("ACCOUNT_ID") ?: ""

        setupToolbar(view.toolbarView(), true)
        setContentLayout(view.contentView())
        interactor.start()
    }

    /**
     * The local copy is what the submit methods read, while the state manager's
     * selectedAccountState observer is what updates the view.
     */
    override fun onAccountSelected(account: CheckingAccountsModel) {
        selectedAccount = account
        stateManager.selectAccount(account)
    }

    /**
     * Writing the text fires the attached AmountTextWatcher, if setupAmountInput has created one,
     * so amount and the submit button follow the reset like any typed value.
     */
    override fun resetAmount(dialogId: Int) {
        view.amountInput().setText("0.00")
    }

    override fun showCheckingAccounts() {
        showCheckingAccountSelector()
    }

    private fun showCheckingAccountSelector() {
        // Defaults to the first account so the dialog opens with an entry preselected; the choice
        // stays set afterwards.
        if (selectedAccount == null) selectedAccount = checkingAccounts.first()
        val dialog = CheckingAccountSelectorDialog.create(
            checkingAccounts, selectedAccount, this)
        dialog.show(supportFragmentManager, "CHECKING_ACCOUNT_SELECTOR_DIALOG_TAG")
    }

    fun showSellAllCutOffDialog(title: String, summary: String, primaryButtonText: String, secondaryBtnText: String) {
        DialogFactory.DialogBuilderFactory.build(
            resultCallBack = this,
            iconType = IconDrawableType.INFO_ICON,
            primaryBtnText = primaryButtonText,
            secondaryBtnText = secondaryBtnText,
            title = title,
            summary = summary,
            primaryBtnStyle = CryptoDialogConstants.buttonStyle).show(supportFragmentManager, "RoundedCornerDialog")
    }

    fun reloadData() {
        super.reload()
    }

    override fun submitSellOrder() {
        val userTradeConfig = AppConfigHolder.tradeConfigs()
        val accountList = userTradeConfig.accounts
        val userAccount = accountList?.firstOrNull()

        // Cutoff threshold from the app config; -100.0 when not configured
        val limit = userAccount?.balance ?: 0.0
        // The limit passed to the checker is the first trade account's balance, or 0.0 when there
        // are no trade accounts.
        val cutOffValue = AppConfigHolder.appConfig().sellAllCutOffPercentage?.toDouble() ?: -100.0

        // Show cutoff dialog using the configured texts, falling back to string resources
        if (AmountCutOffChecker.exceedsCutOff(amount, limit, cutOffValue)) {
            showSellAllCutOffDialog(
                AppConfigHolder.appConfig().sellAllCutOffAlertHeadingText ?: getString(R.string.crypto_sell_all_title),
                AppConfigHolder.appConfig().sellAllCutOffAlertBodyText ?: getString(R.string.sell_all_cut_off_body),
                AppConfigHolder.appConfig().sellAllButtonText ?: getString(R.string.crypto_sell_all),
                getString(R.string.Btn_cancelDeposit)
            )
            // Returning here keeps the fiat order from being routed as well. The user's
            // confirmation of the dialog comes back through onDialogConfirmed.
            return
        }

        if (selectedAccount == null) selectedAccount = checkingAccounts.first()
        // A missing account name, number or id becomes an empty string, and a missing balance
        // becomes 0.0, so the request is always built.
        routerInterface.submit(
            this, InitialTransactionRequested(
                fiatAmount = amount,
                checkingAccountDisplayText = AccountDisplayFormatter.format(selectedAccount?.accountName ?: "", selectedAccount?.accountNumber ?: ""),
                checkingAccountId = selectedAccount?.accountId ?: "",
                checkingAccountAvailableBalance = selectedAccount?.availableBalance ?: 0.0,
                tradeDirection = CryptoTransactionSide.SELL
            )
        )
    }

    /**
     * Sends the whole held quantity as cryptoAmount rather than a fiat amount. No cut-off check is
     * made on this path.
     */
    override fun submitSellAll() {
        if (selectedAccount == null) selectedAccount = checkingAccounts.first()
        routerInterface.submit(
            this, InitialTransactionRequested(
                cryptoAmount = getSellQuantity(),
                checkingAccountDisplayText = AccountDisplayFormatter.format(selectedAccount?.accountName ?: "", selectedAccount?.accountNumber ?: ""),
                checkingAccountId = selectedAccount?.accountId ?: "",
                checkingAccountAvailableBalance = selectedAccount?.availableBalance ?: 0.0,
                tradeDirection = CryptoTransactionSide.SELL
            )
        )
    }

    /**
     * Read from AppConfigHolder on every call, so it reflects the current config; it returns 0.0
     * when there are no trade accounts or no quantity.
     */
    fun getSellQuantity() : Double {
        return AppConfigHolder.tradeConfigs().accounts?.firstOrNull()?.quantity ?: 0.0
    }

    /**
     * Replaces the injected state manager, and the interactor too when the manager supplies one.
     * Every observer is bound to this screen's lifecycle.
     */
    fun bindStateManager(stateManager: SellStateManager) {
        this.stateManager = stateManager
        stateManager.interactor()?.let {
            interactor = it
        }
        stateManager.loadingState().observe(this) {
            view.setLoading(it!!)
        }

        stateManager.finishedState().observe(this) {
            if (it) {
                view.showFinishedState()
            }
        }

        stateManager.retryState().observe(this) {
            if (it) {
                // A true retry value reloads through the base class; false is ignored.
                reloadData()
            }
        }

        // Observe trade configs to initialize the amount input UI.
        stateManager.tradeConfigsState().observe(this) { tradeConfigs ->
            if (tradeConfigs != null) {
                // Runs on every non-null emission, rebuilding the watcher each time, and before
                // checkingAccounts is refreshed from the same configs.
                setupAmountInput()
                tradeConfigs.checkingAccounts?.let { checkingAccounts = it }
            }
        }

        // Observe account selection
        stateManager.selectedAccountState().observe(this) { account ->
            if (account != null) {
                view.showSelectedAccount(account)
            }
        }
    }

    /**
     * Any confirmed result leads to a sell-all, whatever resultCode is. The cut-off dialog is the
     * only one built here with this class as its result callback.
     */
    override fun onDialogConfirmed(resultCode: Int) {
        super.onDialogConfirmed(resultCode)
        submitSellAll()
    }

    // Wire up the amount input with AmountTextWatcher and show the crypto balance.
    fun setupAmountInput() {
        val panelText = AppConfigHolder.appConfig().sellBitcoinPanelHeadingText ?: ""
        setHeaderTitle(panelText)

        // Detaching the old watcher and its observers first keeps repeated trade-config emissions
        // from stacking listeners, which would otherwise handle each keystroke several times.
        if (::amountTextWatcher.isInitialized) {
            view.amountInput().removeTextChangedListener(amountTextWatcher)
            amountTextWatcher.amountStateData().removeObservers(this)
            amountTextWatcher.amountValueData().removeObservers(this)
        }
        amountTextWatcher = AmountTextWatcher(
            tradeDirection = CryptoTransactionSide.SELL,
            view = view.amountInput(),
            0.0,
        )
        view.amountInput().addTextChangedListener(amountTextWatcher)

        // A Valid state enables submit, while Invalid and Error disable it, and Error also shows
        // the amount error. Empty and Idle leave the view unchanged.
        amountTextWatcher.amountStateData().observe(this) { state ->
            when (state) {
                is AmountState.Valid -> { view.clearErrorState(); view.setSubmitEnabled(true) }
                is AmountState.Invalid -> { view.clearErrorState(); view.setSubmitEnabled(false) }
                is AmountState.Error -> { view.clearErrorState(); view.showAmountError(); view.setSubmitEnabled(false) }
                is AmountState.Empty, is AmountState.Idle -> {}
            }
        }

        amountTextWatcher.amountValueData().observe(this) { value ->
            amount = value
        }

        // Trigger initial state evaluation
        amountTextWatcher.refresh()

        // Hide "Sell All" if the user has no bitcoin balance
        if (getSellQuantity() == 0.0) {
            // The button is only ever hidden here and never shown again, so it stays hidden even
            // if a later setup finds a quantity.
            view.setSellAllVisible(false)
        }
        showCryptoBalance(accountID)
    }

    /**
     * Using replace with a new fragment each call means that repeated setups swap the balance view
     * instead of stacking copies; the fragment reads the account id from its arguments bundle.
     */
    private fun showCryptoBalance(accountId: String) {
        val bundle = Bundle()
        cryptoBalanceFragment = DraviDexFragment()
        bundle.putString("ACCOUNT_ID", accountId)
        cryptoBalanceFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .replace(view.balanceContainer().id, cryptoBalanceFragment).commit()
    }
}
