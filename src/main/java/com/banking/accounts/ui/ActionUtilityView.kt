package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The action and utility buttons row under an account card (action_utility_view). */
class ActionUtilityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
