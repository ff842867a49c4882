/*
 * Lays out a spinner, a balances text and an info button vertically in code. setAccounts only
 * stores the model, and setUpWidget renders whatever was stored last, so call them in that order.
 * setupView makes the info button ask the host for a dialog.
 */
package bindings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.banking.nydig.R
import com.banking.nydig.network.models.response.trading.CryptoUserAccountResponseModel
import dravidex.DialogHost
import java.util.Locale

/** The user's crypto balances (quantity and value of each currency) with an info button. */
class CryptoBalanceWidget(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val progress = ProgressBar(context)
    private val balances = TextView(context).apply { id = R.id.crypto_balance_text }
    private val info = Button(context).apply { setText(R.string.crypto_balance_info) }
    private var accounts = CryptoUserAccountResponseModel()

    init {
        orientation = VERTICAL
        addView(progress)
        addView(balances)
        addView(info)
        // The spinner stays hidden until setLoading(true).
        progress.visibility = View.GONE
    }

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The text changes only at the next setUpWidget.
     */
    fun setAccounts(model: CryptoUserAccountResponseModel) {
        accounts = model
    }

    /** One line per currency: "BTC 0.01000000 ($400.00)". */
    fun setUpWidget() {
        // A null or empty balance list shows the empty-balance text instead.
        balances.text = accounts.balances.orEmpty().joinToString("\n") {
            // A missing or non-numeric quantity or value prints as 0, so {currency=ETH} gives "ETH
            // 0.00000000 ($0.00)". A missing currency prints "null".
            String.format(Locale.US, "%s %.8f ($%,.2f)", it["currency"], (it["quantity"] as? Number)?.toDouble() ?: 0.0,
                (it["value"] as? Number)?.toDouble() ?: 0.0)
        }.ifEmpty { context.getString(R.string.crypto_balance_empty) }
    }

    fun setupView(host: DialogHost) {
        info.setOnClickListener {
            host.showDialog(context.getString(R.string.crypto_balance_info_title), context.getString(R.string.crypto_balance_info_body),
                context.getString(R.string.AlertButton_OK))
        }
    }
}
