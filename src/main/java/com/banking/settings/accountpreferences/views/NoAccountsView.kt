package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The message shown when there are no accounts (no_accounts_view). */
class NoAccountsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
