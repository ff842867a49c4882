package com.banking.bankinglibrary.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** An icon above a title and a description. */
class VerticalIconTitleDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
