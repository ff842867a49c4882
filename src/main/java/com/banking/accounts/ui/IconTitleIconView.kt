package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A title between a leading and a trailing icon (icon_title_icon_view). */
class IconTitleIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
