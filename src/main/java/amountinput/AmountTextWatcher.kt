package amountinput

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.banking.nydig.network.models.response.CryptoTransactionSide

/**
 * Checks the buy amount as it is typed ("$1,250.50" reads as 1250.5): empty, not a number, not
 * above the minimum, above the available balance, or valid. Each check emits the state and, for
 * a number, the amount.
 */
class AmountTextWatcher(
    private val transactionType: CryptoTransactionSide,
    private val editText: EditText,
    private val minAmount: Double,
    private var availableBalance: Double
) : TextWatcher {
    private val state = MutableLiveData<AmountState>()
    private val amount = MutableLiveData<Double>()

    fun stateLiveData(): LiveData<AmountState> = state
    fun amountLiveData(): LiveData<Double> = amount

    /** A new balance (another account chosen) re-checks the amount typed. */
    fun setBalance(balance: Double) {
        availableBalance = balance
        check(editText.text?.toString().orEmpty())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        check(s?.toString().orEmpty())
    }

    private fun check(text: String) {
        val cleaned = text.replace("$", "").replace(",", "").trim()
        if (cleaned.isEmpty()) {
            state.value = AmountState.Empty
            return
        }
        val value = cleaned.toDoubleOrNull()
        if (value == null || value < 0) {
            state.value = AmountState.Invalid
            return
        }
        amount.value = value
        state.value = when {
            value <= minAmount -> AmountState.BelowMinimum
            transactionType == CryptoTransactionSide.BUY && value > availableBalance -> AmountState.Exceeded
            else -> AmountState.Valid
        }
    }
}
