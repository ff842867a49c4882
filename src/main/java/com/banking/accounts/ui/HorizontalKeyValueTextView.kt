package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A key/value pair shown side by side (horizontal_key_value_text_view). */
class HorizontalKeyValueTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
