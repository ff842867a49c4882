/*
 * Builds the receipt from one layout, inflated once, that the screen places through root().
 * setupViews wires Done to the screen's closeScreen. setLoading toggles the spinner. bind fills
 * the status and detail lines. showError reuses the status line.
 */
package bc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CryptoTransactionDetailModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import java.util.Locale
import xb.TransactionDetailScreen

/** The receipt: what was traded, at what price and fee, when; a voided trade says so. */
class TransactionDetailView(
    private val context: Context,
    private val screen: TransactionDetailScreen,
    inflater: LayoutInflater
) {
    /**
     * Inflated with no parent, so the layout root's own layout params are dropped.
     */
    private val root: View = inflater.inflate(R.layout.transaction_detail_view, null, false)
    private val status: TextView = root.findViewById(R.id.detail_status)
    private val text: TextView = root.findViewById(R.id.detail_text)

    fun root(): View = root
    fun toolbar(): Toolbar = root.findViewById(R.id.crypto_toolbar)

    fun setupViews() {
        root.findViewById<View>(R.id.detail_done).setOnClickListener { screen.closeScreen() }
    }

    fun setLoading(loading: Boolean) {
        root.findViewById<View>(R.id.crypto_progress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * A later bind overwrites this message.
     */
    fun showError(message: String) {
        status.text = message
    }

    fun bind(item: CryptoTransactionDetailModel, isVoid: Boolean) {
        // Void is checked first, so a voided sell shows the void text.
        status.setText(when {
            isVoid -> R.string.crypto_receipt_void
            item.side == CryptoTransactionSide.SELL -> R.string.crypto_receipt_sold
            else -> R.string.crypto_receipt_bought
        })
        // A quantity of 0.01 prints as 0.01000000, and an amount of 1234.5 prints as $1,234.50. A
        // null date prints as empty.
        text.text = context.getString(R.string.crypto_receipt_details,
            String.format(Locale.US, "%.8f", item.quantity), String.format(Locale.US, "$%,.2f", item.amount),
            String.format(Locale.US, "$%,.2f", item.price), String.format(Locale.US, "$%,.2f", item.fee),
            item.date.orEmpty(), item.id)
    }
}
