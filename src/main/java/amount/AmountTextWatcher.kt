package amount

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.banking.nydig.network.models.response.CryptoTransactionSide
import config.AppConfigHolder

/**
 * Checks the sell amount as it is typed: empty, not a number or not above the minimum (invalid),
 * above the value of the crypto held (error), or valid. Each number typed is emitted as the
 * amount.
 */
class AmountTextWatcher(
    private val tradeDirection: CryptoTransactionSide,
    private val view: EditText,
    private val minAmount: Double,
    private val maxAmount: Double = AppConfigHolder.tradeConfigs().accounts?.firstOrNull()?.balance ?: 0.0
) : TextWatcher {
    private val state = MutableLiveData<AmountState>(AmountState.Idle)
    private val value = MutableLiveData<Double>()

    fun amountStateData(): LiveData<AmountState> = state
    fun amountValueData(): LiveData<Double> = value

    /** Checks what is typed now; with nothing typed the state stays idle. */
    fun refresh() {
        val text = view.text?.toString().orEmpty()
        if (text.isNotEmpty()) check(text)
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
        val amount = cleaned.toDoubleOrNull()
        if (amount != null) value.value = amount
        state.value = when {
            amount == null || amount <= minAmount -> AmountState.Invalid
            tradeDirection == CryptoTransactionSide.SELL && amount > maxAmount -> AmountState.Error
            else -> AmountState.Valid
        }
    }
}
