/*
 * Wraps crypto_trade's balance widget. When attached, inflate returns the parent, so the widget is
 * found by id. Otherwise the layout root itself is cast to CryptoBalanceWidget.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.banking.nydig.R

/** View binding of crypto_trade: the balance widget. */
class CryptoTradeBinding private constructor(val balanceWidget: CryptoBalanceWidget) : ViewBinding {
    override fun getRoot(): View = balanceWidget

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CryptoTradeBinding =
            CryptoTradeBinding(inflater.inflate(R.layout.crypto_trade, parent, attachToParent)
                .let { if (attachToParent) it.findViewById(R.id.balance_widget) else it as CryptoBalanceWidget })
    }
}
