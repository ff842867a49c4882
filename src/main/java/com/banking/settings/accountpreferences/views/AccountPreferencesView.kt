package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A reorderable list of accounts (account_preferences_view). */
class AccountPreferencesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
