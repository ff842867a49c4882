/*
 * Inflates the buy panel once and exposes its parts for the screen to fill. The constructor wires
 * continue to listener.initiateOtp and change-account to the account provider. The amount messages
 * share one text line, and the submit button's state can be changed by more than one method.
 */
package buyview

import accountselector.CheckingAccountSelectorDialog
import amountinput.AccountDisplayFormatter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel
import otp.InitiateOTPRequester
import java.util.Locale

/**
 * The buy panel: balance, the checking account paying (with a change button), the amount and its
 * message, and the button that goes on to the passcode check.
 */
class CryptoBuyView(
    private val context: Context,
    listener: InitiateOTPRequester,
    accountProvider: CheckingAccountSelectorDialog.AccountSelectionListener,
    inflater: LayoutInflater
) {
    /**
     * Inflated without a parent, so the layout root's params are dropped until the caller places
     * panel().
     */
    private val root: View = inflater.inflate(R.layout.crypto_trade_panel, null, false)
    private val message: TextView = root.findViewById(R.id.crypto_amount_message)
    private val submit: Button = root.findViewById(R.id.crypto_submit)

    init {
        submit.setText(R.string.crypto_buy_continue)
        // The click passes no amount, and nothing here checks the input first.
        submit.setOnClickListener { listener.initiateOtp() }
        root.findViewById<View>(R.id.crypto_change_account).setOnClickListener { accountProvider.onChangeAccountClicked() }
    }

    fun toolbar(): Toolbar = root.findViewById(R.id.crypto_toolbar)
    fun panel(): View = root
    fun container(): View = root.findViewById(R.id.crypto_balance_container)
    fun amountInput(): EditText = root.findViewById(R.id.crypto_amount_input)

    fun clearMessages() {
        message.text = ""
    }

    /**
     * All four messages write the same line, so only the latest shows until clearMessages empties
     * it.
     */
    fun showAmountEmpty() = message.setText(R.string.crypto_amount_empty)
    fun showAmountExceeded() = message.setText(R.string.crypto_amount_exceeded)
    fun showAmountBelowMinimum() = message.setText(R.string.crypto_amount_below_minimum)
    fun showAmountInvalid() = message.setText(R.string.crypto_amount_invalid)

    fun setConfirmEnabled(enabled: Boolean) {
        submit.isEnabled = enabled
    }

    fun showAccount(account: CheckingAccountsModel) {
        // The available balance prints as US dollars with grouping, so 2500.5 gives $2,500.50. A
        // null name or number reaches the formatter as empty.
        root.findViewById<TextView>(R.id.crypto_account_text).text = context.getString(R.string.crypto_account_with_balance,
            AccountDisplayFormatter.format(account.accountName.orEmpty(), account.accountNumber.orEmpty()),
            String.format(Locale.US, "$%,.2f", account.availableBalance))
    }

    fun setLoading(loading: Boolean) {
        root.findViewById<View>(R.id.crypto_progress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun showEmptyState() {
        root.findViewById<View>(R.id.crypto_empty_state).visibility = View.VISIBLE
        // A later setConfirmEnabled(true) enables the button again.
        submit.isEnabled = false
    }
}
