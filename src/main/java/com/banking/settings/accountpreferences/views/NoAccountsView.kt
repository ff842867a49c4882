/*
 * Shows a fixed heading and summary telling the user there are no accounts; both texts are set
 * once at construction, so the view takes no data.
 */
package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.accountsettings.binding.NoAccountsViewBinding
import com.banking.settings.R

/** The message shown when there are no accounts (no_accounts_view). */
class NoAccountsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Adds the inflated layout as this view's children.
     */
    private val binding = NoAccountsViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
        binding.text.setText(R.string.account_preferences_none)
        binding.summary.setText(R.string.account_preferences_none_summary)
    }
}
