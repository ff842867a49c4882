package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** One account's card on the home page (account_card_view). */
class AccountCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
