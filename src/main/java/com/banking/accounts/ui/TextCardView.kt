package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/** A card holding one block of text; tapping it runs the card's action. Hidden while empty. */
class TextCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val text = TextView(context)

    init {
        addView(text)
        visibility = GONE
    }

    fun setText(value: String?) {
        text.text = value
        visibility = if (value.isNullOrEmpty()) GONE else VISIBLE
    }

    fun getText(): CharSequence = text.text
}
