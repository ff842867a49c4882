/*
 * Drives a crypto buy screen funded from a checking account. onCreate builds the view, reads the
 * account ID from the intent and starts the interactor's load, and observe wires the state
 * manager's LiveData streams to the private handlers in the companion object. Each non-null trade
 * config rebuilds the amount watcher and balance fragment, then stores the checking accounts. The
 * watcher's validation state toggles the confirm button, and its parsed amount is kept so
 * initiateOtp can pack it, with the selected account, into a transaction request routed through
 * ConfigSource.
 */
package com.banking.nydig.flow.buy.controller

import accountselector.CheckingAccountSelectorDialog
import amountinput.AccountDisplayFormatter
import amountinput.AmountState
import amountinput.AmountTextWatcher
import android.os.Bundle
import appconfig.AppConfigHolder
import buyview.CryptoBuyView
import com.banking.nydig.network.models.response.CheckingAccountsModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import com.banking.nydig.network.models.response.InitialTransactionRequested
import com.banking.nydig.network.models.response.UserTradeConfigsModel
import dravidex.DraviDexFragment
import dagger.hilt.android.AndroidEntryPoint
import injection.AppInjector
import interactor.CryptoBuyInteractor
import javax.inject.Inject
import otp.InitiateOTPRequester
import routing.ConfigSource
import statemanager.CryptoTransactionListener

@AndroidEntryPoint
class CryptoBuyController :
    Hilt_CryptoBuyController(),
    CheckingAccountSelectorDialog.AccountSelectionListener,
    InitiateOTPRequester {

    private lateinit var view: CryptoBuyView
    private lateinit var interactor: CryptoBuyInteractor

    private lateinit var stateManager: CryptoTransactionListener

    /**
     * Written only by updateAmount from the watcher's amount stream, so it stays 0.0 until the
     * first emission.
     */
    private var amount = 0.0

    /**
     * Assigned only in onTradeConfigLoaded; showAccountSelector and initiateOtp read it when no
     * account is selected, so they need a loaded config, and first() throws on an empty list.
     */
    private lateinit var checkingAccounts: List<CheckingAccountsModel>
    /**
     * Null until the user picks an account or a fallback takes the first checking account.
     */
    private var selectedAccount: CheckingAccountsModel? = null

    /**
     * Empty string when the intent lacks the extra; passed to the balance fragment on every panel
     * setup.
     */
    private lateinit var accountID: String

    @Inject
    lateinit var routerInterface: ConfigSource

    private lateinit var amountTextWatcher: AmountTextWatcher
    private lateinit var cryptoBalanceFragment: DraviDexFragment

    /**
     * The companion's extension functions cannot call super directly, so they reach the base
     * reload through this wrapper.
     */
    private fun reloadBase() {
        super.reload()
    }

    // Balance of the first configured checking account; falls back to the base reload when there is none
    fun defaultBalance(): Double =
        AppConfigHolder.userTradeConfigs()
            .checkingAccounts
            ?.firstOrNull()
            ?.availableBalance
            ?: reloadBase().let { 0.0 }


    /**
     * Every stream is observed with this controller as lifecycle owner, so updates stop when the
     * screen is destroyed.
     */
    fun observe(stateManager: CryptoTransactionListener) {
        this.stateManager = stateManager

        // The interactor is replaced only when the state manager returns one; otherwise any
        // earlier value stays.
        stateManager.getInteractor()?.let { interactor = it }
        stateManager.progressState().observe(this) { onProgressChanged(it) }
        stateManager.emptyState().observe(this) { onEmptyStateChanged(it) }
        stateManager.retryState().observe(this) { onRetryRequested(it) }
        stateManager.tradeConfigState().observe(this) { onTradeConfigLoaded(it) }
        stateManager.selectedAccountState().observe(this) { onAccountLoaded(it) }
    }

    fun showBalance(accountId: String) {
        val bundle = Bundle()
        // A fresh fragment each call; replace drops any previous one from the container, so
        // repeated configs do not stack fragments.
        cryptoBalanceFragment = DraviDexFragment()
        bundle.putString("ACCOUNT_ID", accountId)
        cryptoBalanceFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .replace(view.container().id, cryptoBalanceFragment)
            .commit()
    }

    /**
     * Runs again on every non-null trade config, replacing the text watcher and the
     * balance fragment each time. The watcher starts from the first configured account's balance
     * until onAccountLoaded supplies the selected account's balance.
     */
    override fun setupBuyPanel() {
        setPanelHeading(AppConfigHolder.appConfig().buyBitcoinPanelHeadingText.orEmpty())

        // Detaches the previous watcher and its observers; without this, old and new watchers
        // would both edit the field and both write the amount.
        if (::amountTextWatcher.isInitialized) {
            view.amountInput().removeTextChangedListener(amountTextWatcher)
            amountTextWatcher.stateLiveData().removeObservers(this@CryptoBuyController)
            amountTextWatcher.amountLiveData().removeObservers(this@CryptoBuyController)
        }

        // The minimum is 0.0, and the balance comes from the first configured account until
        // onAccountLoaded calls setBalance.
        amountTextWatcher = AmountTextWatcher(
            transactionType = CryptoTransactionSide.BUY,
            editText = view.amountInput(),
            minAmount = 0.0,
            availableBalance = defaultBalance()
        )
        view.amountInput().addTextChangedListener(amountTextWatcher)

        amountTextWatcher.stateLiveData().observe(this@CryptoBuyController) {
            handleBuyState(it)
        }

        amountTextWatcher.amountLiveData().observe(this@CryptoBuyController) {
            updateAmount(it)
        }
        showBalance(accountID)
    }

    fun showAccountSelector() {
        if (selectedAccount == null) {
            // Falls back to the first account so the dialog always opens with a selection.
            selectedAccount = checkingAccounts.first()
        }

        CheckingAccountSelectorDialog.create(
            accounts = checkingAccounts,
            selectedAccount = selectedAccount,
            listener = this
        ).show(supportFragmentManager, "CHECKING_ACCOUNT_SELECTOR_DIALOG_TAG")
    }

    override fun onAccountSelected(account: CheckingAccountsModel) {
        selectedAccount = account
        // The state manager is told of the choice; its selectedAccountState stream is what updates
        // the watcher balance and the shown account.
        stateManager.selectAccount(account)
    }

    override fun onChangeAccountClicked() {
        showAccountSelector()
    }

    override fun initiateOtp() {
        if (selectedAccount == null) {
            selectedAccount = checkingAccounts.first()
        }
        // Example: amount 25.0 with a selected account whose balance is 300.0 gives a request for
        // 25.0 carrying 300.0; missing account fields become empty strings or 0.0.
        val model = InitialTransactionRequested(
            amount = amount,
            accountDisplay = AccountDisplayFormatter.format(
                accountName = selectedAccount?.accountName.orEmpty(),
                accountNumber = selectedAccount?.accountNumber.orEmpty()
            ),
            accountId = selectedAccount?.accountId.orEmpty(),
            availableBalance = selectedAccount?.availableBalance ?: 0.0,
            transactionType = CryptoTransactionSide.BUY
        )
        routerInterface.requestTransaction(this, model)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInjector.inject(this)

        view = CryptoBuyView(
            context = this,
            listener = this,
            accountProvider = this,
            inflater = layoutInflater
        )

        // Read before the panel is set up, since setupBuyPanel passes it to showBalance.
        accountID = intent.getStringExtra("ACCOUNT_ID").orEmpty()

        setupToolbar(view.toolbar(), true)
        attachPanel(view.panel())

        // Relies on interactor having been set by observe beforehand, as the field is lateinit.
        interactor.load()
    }

    companion object {

        /**
         * Each branch clears old messages first; only Valid enables confirm, and it shows no
         * message.
         */
        private fun CryptoBuyController.handleBuyState(state: AmountState) {
            when (state) {
                is AmountState.Empty -> {
                    view.clearMessages()
                    view.showAmountEmpty()
                    view.setConfirmEnabled(false)
                }

                is AmountState.Exceeded -> {
                    view.clearMessages()
                    view.showAmountExceeded()
                    view.setConfirmEnabled(false)
                }

                is AmountState.BelowMinimum -> {
                    view.clearMessages()
                    view.showAmountBelowMinimum()
                    view.setConfirmEnabled(false)
                }

                is AmountState.Invalid -> {
                    view.clearMessages()
                    view.showAmountInvalid()
                    view.setConfirmEnabled(false)
                }

                is AmountState.Valid -> {
                    view.clearMessages()
                    view.setConfirmEnabled(true)
                }
            }
        }

        private fun CryptoBuyController.updateAmount(value: Double) {
            amount = value
        }

        private fun CryptoBuyController.onAccountLoaded(model: CheckingAccountsModel?) {
            model?.let {
                // Needs setupBuyPanel to have created the watcher, which happens on the first
                // non-null trade config.
                amountTextWatcher.setBalance(it.availableBalance)
                view.showAccount(it)
            }
        }

        private fun CryptoBuyController.onProgressChanged(visible: Boolean) =
            view.setLoading(visible)

        private fun CryptoBuyController.onEmptyStateChanged(visible: Boolean) {
            if (visible) view.showEmptyState()
        }

        private fun CryptoBuyController.onRetryRequested(retry: Boolean) {
            // A false value is ignored; only true triggers the base reload.
            if (retry) reloadBase()
        }

        private fun CryptoBuyController.onTradeConfigLoaded(
            model: UserTradeConfigsModel?
        ) {
            model?.let {
                // The panel is rebuilt before the accounts are stored, so its starting balance
                // comes from AppConfigHolder rather than from this model.
                setupBuyPanel()
                it.checkingAccounts?.let { accounts -> checkingAccounts = accounts }
            }
        }

    }
}
