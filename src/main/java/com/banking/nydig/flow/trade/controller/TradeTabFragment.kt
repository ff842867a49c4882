/*
 * Builds the Trade tab in code as one vertical column: a frame holding the balance fragment, Buy
 * and Sell buttons that call back into the host activity, and the support text. The host must
 * implement ControllerListener and be a CryptoTradeController, because both casts in onCreateView
 * assume it. linked turns each |action] marker in the configured support text into a clickable
 * span that hands the action to the trade view.
 */
package com.banking.nydig.flow.trade.controller

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.holder.AppConfigHolder
import app.support.LinkClickListener
import com.banking.nydig.R
import dravidex.DraviDexFragment
import listeners.ControllerListener

/**
 * The Trade tab: the crypto balance, Buy and Sell, and the support text, whose "|link]" parts
 * open through the trade widget (phone numbers in the dialer, pages in the web view).
 */
class TradeTabFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val listener = requireActivity() as ControllerListener
        // Given an id so that the child transaction below can place the balance fragment in it.
        val balance = FrameLayout(context).apply { id = R.id.crypto_trade_balance }
        // After a restore, the child fragment manager brings the balance fragment back itself;
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.crypto_trade_balance, DraviDexFragment()).commit()
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(balance)
            addView(Button(context).apply {
                id = R.id.crypto_buy_button
                setText(R.string.crypto_buy)
                setOnClickListener { listener.onBuySelected() }
            })
            addView(Button(context).apply {
                id = R.id.crypto_sell_button
                setText(R.string.crypto_sell)
                setOnClickListener { listener.onSellSelected() }
            })
            addView(TextView(context).apply {
                id = R.id.crypto_support_text
                // Read from AppConfigHolder, which the host filled before building the tabs; a
                // missing text shows as empty.
                text = linked(AppConfigHolder.getTradeWidgetConfigs().genericSupportText.orEmpty(),
                    (requireActivity() as CryptoTradeController).tradeView)
                // Without a movement method, the clickable spans would not receive taps.
                movementMethod = LinkMovementMethod.getInstance()
            })
        }
    }

    /** "Call |tel:18005550100]" shows "Call tel:18005550100" with the link part clickable. */
    private fun linked(text: String, links: LinkClickListener): CharSequence {
        val builder = SpannableStringBuilder()
        // The index in text just past the previous match; the plain text between matches is copied
        // from here.
        var last = 0
        // The match is non-greedy, so "a |x] b |y]" gives two links, x and y, not one that spans
        // both. A | with no closing ] stays plain text.
        Regex("\\|(.*?)]").findAll(text).forEach { match ->
            builder.append(text, last, match.range.first)
            val action = match.groupValues[1]
            val start = builder.length
            builder.append(action)
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = links.onLinkClicked(action)
            }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // match.range.last is the index of the ], so copying resumes after it. Example: in
            // "Call |tel:1]" the match covers indices 5 to 11, the span covers "tel:1", and last
            // becomes 12, the text's length.
            last = match.range.last + 1
        }
        // Appends whatever follows the last marker; text with no markers comes back whole, with no
        // spans.
        return builder.append(text, last, text.length)
    }
}
