/*
 * Shows crypto account balances in a balance widget and serves as that widget's dialog host. After
 * setStateManager is called, LiveData from the state manager drives the loading spinner, renders
 * successful account responses and can ask a BaseController activity to refresh. On view creation,
 * a CryptoTradeController host makes the fragment ask the interactor to load accounts for the
 * first configured account id. Any other host makes it render the accounts already held in
 * AppConfigHolder. Dismissing the dialog with id 1000 navigates back.
 */
package dravidex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import appconfig.AppConfigHolder
import base.HostFragment
import bindings.CryptoTradeBinding
import com.banking.core.ui.dialogs.DialogFactory
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.flow.base.controller.BaseController
import com.banking.nydig.flow.trade.controller.CryptoTradeController
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel
import cryptodialogs.CryptoDialogConstants
import dialog.DialogActionListener
import injection.FragmentInjector
import interactors.CryptoTradeInteractor
import responses.CryptoAccountsResponse
import statemanagers.CryptoBalanceStateManager

class DraviDexFragment : HostFragment(), DialogHost, DialogActionListener {
    lateinit var binding: CryptoTradeBinding

    lateinit var interactor: CryptoTradeInteractor
    private lateinit var stateManager: CryptoBalanceStateManager
    lateinit var accountID: String

    /**
     * This must run before onCreateView in a CryptoTradeController host, because it assigns
     * interactor. A null interactor from the state manager throws here. The observers use the
     * fragment itself as their lifecycle owner.
     */
    fun setStateManager(cryptoBalanceStateManager: CryptoBalanceStateManager) {
        stateManager = cryptoBalanceStateManager
        interactor = stateManager.interactor()!!
        stateManager.loading().observe(this) { onLoadingChanged(it) }
        stateManager.accountsResult().observe(this) { onResponse(it) }
        stateManager.refreshRequested().observe(this) { onRefreshRequested(it) }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Only Success changes the UI. Loading and Error responses leave the widget, spinner included,
     * as it is.
     */
    fun onResponse(response: CryptoAccountsResponse) {
        when (response) {
            is CryptoAccountsResponse.Success -> {
                showAccounts(response.cryptoUserAccounts)
                hideLoading()
            }
            is CryptoAccountsResponse.Loading -> return
            is CryptoAccountsResponse.Error -> return
        }
    }

    private fun onRefreshRequested(refresh: Boolean) {
        if (refresh) {
            // A host that is not a BaseController turns the refresh request into a no-op.
            val activity = activity as? BaseController
            activity?.refreshData()
        }
    }

    fun showLoading() {
        binding.balanceWidget.setLoading(true)
    }

    fun hideLoading() {
        binding.balanceWidget.setLoading(false)
    }

    /**
     * The accounts and the view are bound before setUpWidget runs.
     */
    fun showAccounts(response: CryptoUserAccountResponseModel) {
        bindAccounts(response)
        binding.balanceWidget.setUpWidget()
    }

    fun bindAccounts(response: CryptoUserAccountResponseModel) {
        binding.balanceWidget.setAccounts(response)
        binding.balanceWidget.setupView(this)
    }

    override fun showDialog(title: String, summary: String, buttonText: String) {
        DialogFactory.newInstance(
            type = 6000,
            listener = this,
            iconType = IconDrawableType.INFO_ICON,
            title = title,
            body = summary,
            afterText = buttonText,
            dialogConstants = CryptoDialogConstants
        ).show(requireActivity().supportFragmentManager, "RoundedCornerDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        FragmentInjector.inject(this)
        binding = CryptoTradeBinding.inflate(inflater, container, false)
        // Takes the first account's id, or an empty string when the account list is null or empty
        // or its first id is null.
        accountID = AppConfigHolder
            .accountInfo()
            .accounts
            ?.firstOrNull()
            ?.id
            .orEmpty()
        // Interactor must already be assigned here, or the lateinit access throws.
        if (activity is CryptoTradeController) {
            interactor.loadAccounts(accountID)
        } else {
            showAccounts(AppConfigHolder.cryptoUserAccounts())
        }
        return binding.root
    }

    override fun onDialogAction(action: String) {
    }

    /**
     * Any other dialog id is ignored.
     */
    override fun onDialogDismissed(dialogId: Int) {
        if (dialogId == 1000) {
            navigateBack()
        }
    }
}
