/*
 * Shows the user's trades as a column of buttons, filled in once the transactions request answers.
 * onCreateView builds the empty list and starts the request with this fragment as its listener.
 * Both callbacks switch to the UI thread and do nothing once the view is gone. A tap on a row goes
 * to the host activity, which must implement ControllerListener.
 */
package com.banking.nydig.flow.trade.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.config.CryptoRepository
import app.config.CryptoTransactionsListener
import com.banking.core.models.response.ErrorResponse
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CryptoTransactionSide
import com.banking.nydig.network.models.response.CryptoTransactionsResponseModel
import listeners.ControllerListener
import java.util.Locale

/** The Transactions tab: the user's trades, newest first; a tap opens the receipt. */
class TransactionsTabFragment : Fragment(), CryptoTransactionsListener {
    /**
     * Created in onCreateView; the callbacks check view before they touch it.
     */
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply {
            id = R.id.crypto_transactions_list
            orientation = LinearLayout.VERTICAL
        }
        // A new request is sent each time the view is made, so rebuilding the tab's view reloads
        // the list.
        CryptoRepository(requireContext()).fetchCryptoTransactions(this)
        return list
    }

    override fun onGetCryptoTransactionsSuccess(response: CryptoTransactionsResponseModel) {
        // activity is null once the fragment is detached, and the answer is then dropped.
        activity?.runOnUiThread {
            if (view == null) return@runOnUiThread
            val listener = requireActivity() as ControllerListener
            // Clears earlier rows or an earlier error line, so a new answer replaces the list
            // instead of adding to it.
            list.removeAllViews()
            val transactions = response.transactions.orEmpty()
            if (transactions.isEmpty()) {
                list.addView(TextView(requireContext()).apply { setText(R.string.crypto_no_transactions) })
            }
            transactions.forEach { item ->
                list.addView(Button(requireContext()).apply {
                    // A SELL row uses the sold text and any other side uses the bought text.
                    // Example: quantity 0.5 and amount 1234.5 give "0.50000000" and "$1,234.50".
                    text = getString(if (item.side == CryptoTransactionSide.SELL) R.string.crypto_row_sold else R.string.crypto_row_bought,
                        String.format(Locale.US, "%.8f", item.quantity), String.format(Locale.US, "$%,.2f", item.amount))
                    setOnClickListener { listener.onTransactionSelected(item.id) }
                })
            }
        }
    }

    override fun onGetCryptoTransactionsFailure(response: ErrorResponse) {
        activity?.runOnUiThread {
            // Added without clearing, below any rows already shown.
            if (view != null) list.addView(TextView(requireContext()).apply { setText(R.string.nydig_error) })
        }
    }
}
