package com.banking.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** An icon beside a message (account_error_view). */
class IconMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
