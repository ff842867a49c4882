package com.banking.bankinglibrary.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The placeholder shown while accounts load. */
class AccountsWidgetLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
