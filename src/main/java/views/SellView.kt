/*
 * Builds the sell panel from the crypto_trade_panel layout and sets it up for selling: the submit
 * button gets the sell label, the sell-all button is shown, and the three buttons forward to the
 * Actions the screen passes in. The screen then drives the panel through setters for loading, the
 * selected checking account, the amount error, and the enabled or visible state of submit and
 * sell-all. It also reads back the toolbar, balance container and amount field to fill them
 * itself.
 */
package views

import accounts.CheckingAccountSelectorDialog
import amount.AccountDisplayFormatter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel
import java.util.Locale

/**
 * The sell panel: balance, the checking account paid into (with a change button), the amount and
 * its error, the sell button and the sell-all button.
 */
class SellView(
    private val context: Context,
    actions: Actions,
    private val accountListener: CheckingAccountSelectorDialog.AccountSelectionListener,
    inflater: LayoutInflater
) {
    /** What the panel's buttons ask of the screen. */
    interface Actions {
        fun showCheckingAccounts()
        fun submitSellOrder()
        fun submitSellAll()
    }

    /**
     * Inflated with no parent, so the caller must attach contentView() to its own container.
     */
    private val root: View = inflater.inflate(R.layout.crypto_trade_panel, null, false)
    private val message: TextView = root.findViewById(R.id.crypto_amount_message)
    private val submit: Button = root.findViewById(R.id.crypto_submit)
    private val sellAll: View = root.findViewById(R.id.crypto_sell_all)

    init {
        submit.setText(R.string.crypto_sell_continue)
        submit.setOnClickListener { actions.submitSellOrder() }
        sellAll.visibility = View.VISIBLE
        sellAll.setOnClickListener { actions.submitSellAll() }
        root.findViewById<View>(R.id.crypto_change_account).setOnClickListener { actions.showCheckingAccounts() }
    }

    fun toolbarView(): Toolbar = root.findViewById(R.id.crypto_toolbar)
    fun contentView(): View = root
    fun balanceContainer(): View = root.findViewById(R.id.crypto_balance_container)
    fun amountInput(): EditText = root.findViewById(R.id.crypto_amount_input)

    fun setLoading(loading: Boolean) {
        root.findViewById<View>(R.id.crypto_progress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Nothing is left to sell: the panel says so and takes no more orders. */
    fun showFinishedState() {
        root.findViewById<View>(R.id.crypto_finished_state).visibility = View.VISIBLE
        submit.isEnabled = false
        // Both controls are shut here, but setSubmitEnabled and setSellAllVisible can turn them on
        // again afterwards.
        sellAll.visibility = View.GONE
    }

    fun showSelectedAccount(account: CheckingAccountsModel) {
        // Prints the balance US style with a dollar sign, grouping and two decimals, so 1234.5
        // becomes $1,234.50. A null account name or number becomes an empty string before
        // formatting.
        root.findViewById<TextView>(R.id.crypto_account_text).text = context.getString(R.string.crypto_account_with_balance,
            AccountDisplayFormatter.format(account.accountName.orEmpty(), account.accountNumber.orEmpty()),
            String.format(Locale.US, "$%,.2f", account.availableBalance))
    }

    fun clearErrorState() {
        // Only empties the message and leaves the submit button's state alone.
        message.text = ""
    }

    fun showAmountError() = message.setText(R.string.crypto_amount_above_holding)

    fun setSubmitEnabled(enabled: Boolean) {
        submit.isEnabled = enabled
    }

    fun setSellAllVisible(visible: Boolean) {
        sellAll.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
