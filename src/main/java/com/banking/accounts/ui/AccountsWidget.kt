package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The home page's accounts widget (accounts_widget_view). */
class AccountsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
