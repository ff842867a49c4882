/*
 * Shows one trade quote and its countdown on the confirm screen. showPendingTransaction fills in
 * the quote text, hides the new-quote button and passes the quote's timeToLive to the timer
 * callback as the first tick. updateTimer and showTimerExpired handle the later ticks and expiry,
 * and expiry disables confirm and offers refresh. The two buttons forward to TradeConfirmActions,
 * and clear resets the view to showing no quote.
 */
package views

import actions.TradeConfirmActions
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.banking.nydig.R
import com.banking.nydig.network.models.response.CryptoTransactionPendingModel
import com.banking.nydig.network.models.response.CryptoTransactionSide
import timer.TimerCallback
import java.util.Locale

/**
 * The confirm screen: the quote (amount, quantity, price, fee, checking account), the seconds it
 * stays valid, the confirm button and, once it has expired, the button for a new quote.
 */
class TradeConfirmView(
    private val context: Context,
    actions: TradeConfirmActions,
    private val timerCallback: TimerCallback,
    inflater: LayoutInflater
) {
    /**
     * Inflated without a parent, so the caller attaches root itself.
     */
    val root: View = inflater.inflate(R.layout.trade_confirm_view, null, false)
    val toolbar: Toolbar = root.findViewById(R.id.crypto_toolbar)
    private val details: TextView = root.findViewById(R.id.confirm_details)
    private val timer: TextView = root.findViewById(R.id.confirm_timer)
    private val confirm: Button = root.findViewById(R.id.confirm_button)
    private val refresh: Button = root.findViewById(R.id.confirm_refresh)

    init {
        // Neither button checks the quote here. Confirm is held back only by its enabled state.
        confirm.setOnClickListener { actions.onCheckingAccountSelected() }
        refresh.setOnClickListener { actions.onRefreshRequested() }
    }

    fun setTransactionSide(side: CryptoTransactionSide) {
        // Any side other than SELL labels the button as a buy.
        confirm.setText(if (side == CryptoTransactionSide.SELL) R.string.crypto_confirm_sell else R.string.crypto_confirm_buy)
    }

    fun setLoading(loading: Boolean) {
        root.findViewById<View>(R.id.crypto_progress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** Back to no quote shown. */
    fun clear() {
        details.text = ""
        timer.text = ""
        // Confirm stays disabled until setButtonsEnabled turns it back on, because showing a quote
        // does not enable it.
        confirm.isEnabled = false
        refresh.visibility = View.GONE
    }

    fun setButtonsEnabled(enabled: Boolean) {
        confirm.isEnabled = enabled
    }

    fun showPendingTransaction(pending: CryptoTransactionPendingModel, checkingAccountName: String) {
        // Amount, price and fee print as US dollars with grouping and two decimals, and quantity
        // prints with eight decimals, so 0.0123 becomes 0.01230000.
        details.text = context.getString(R.string.crypto_quote_details,
            String.format(Locale.US, "$%,.2f", pending.amount), String.format(Locale.US, "%.8f", pending.quantity),
            String.format(Locale.US, "$%,.2f", pending.price), String.format(Locale.US, "$%,.2f", pending.fee), checkingAccountName)
        refresh.visibility = View.GONE
        // Sends the full timeToLive as a tick so the countdown text appears at once, without
        // waiting for a timer tick.
        timerCallback.onTick(pending.timeToLive)
    }

    fun updateTimer(secondsUntilFinished: Long) {
        timer.text = context.getString(R.string.crypto_quote_expires_in, secondsUntilFinished)
    }

    /** The quote can no longer be confirmed; a new one can be asked for. */
    fun showTimerExpired() {
        timer.setText(R.string.crypto_quote_expired)
        // Only the refresh button stays usable after expiry.
        confirm.isEnabled = false
        refresh.visibility = View.VISIBLE
    }
}
