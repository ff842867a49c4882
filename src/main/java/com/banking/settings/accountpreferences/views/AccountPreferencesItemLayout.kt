package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/** One account row of the account preferences list (account_preference_item_view). */
class AccountPreferencesItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs)
