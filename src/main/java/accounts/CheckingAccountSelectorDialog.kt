/*
 * Lists the given checking accounts in a single-choice alert with the current one checked, hands
 * the tapped account to the listener and closes. create stores the accounts, the current account
 * and the listener that onCreateDialog reads, so the dialog must be made through create.
 */
package accounts

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import amount.AccountDisplayFormatter
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CheckingAccountsModel

/** The checking accounts a sale can be paid into, the current one checked; a tap chooses and closes. */
class CheckingAccountSelectorDialog : DialogFragment() {

    interface AccountSelectionListener {
        fun onAccountSelected(account: CheckingAccountsModel)
    }

    private var accounts: List<CheckingAccountsModel> = emptyList()
    private var selectedAccount: CheckingAccountsModel? = null
    private var listener: AccountSelectionListener? = null

    /**
     * Labels read "Everyday Checking ...0300" for name "Everyday Checking" and number "123450300".
     * indexOf gives -1, checking nothing, when the current account is null or not listed.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.crypto_select_checking_account)
            .setSingleChoiceItems(
                accounts.map { AccountDisplayFormatter.format(it.accountName.orEmpty(), it.accountNumber.orEmpty()) }.toTypedArray(),
                accounts.indexOf(selectedAccount)
            ) { dialog, which ->
                listener?.onAccountSelected(accounts[which])
                // Closes only after the listener has the account.
                dialog.dismiss()
            }
            .create()

    companion object {
        fun create(
            accounts: List<CheckingAccountsModel>,
            selectedAccount: CheckingAccountsModel?,
            listener: AccountSelectionListener
        ) = CheckingAccountSelectorDialog().also {
            it.accounts = accounts
            it.selectedAccount = selectedAccount
            it.listener = listener
        }
    }
}
