/*
 * A horizontal row with a fixed warning icon and a text. setMessage both fills the text and shows
 * or hides the whole row, depending on whether there is any text.
 */
package com.banking.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.banking.bankinglibrary.R

/** An icon beside a message (account_error_view); hidden while it has no message. */
class IconMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val icon = ImageView(context).apply { setImageResource(R.drawable.icon_account_warning) }
    private val text = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(icon)
        addView(text)
        // The row starts hidden until setMessage gets some text.
        visibility = GONE
    }

    fun setMessage(message: String?) {
        text.text = message
        // Both null and "" hide the row, and any other text shows it; the old text is replaced
        // either way.
        visibility = if (message.isNullOrEmpty()) GONE else VISIBLE
    }

    fun getMessage(): CharSequence = text.text
}
