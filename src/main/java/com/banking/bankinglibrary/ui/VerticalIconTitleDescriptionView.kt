/*
 * Stacks a fixed warning icon over a title and a description, centred horizontally. The view stays
 * hidden until show() fills the texts and reveals it, and hide() collapses it again.
 */
package com.banking.bankinglibrary.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.banking.bankinglibrary.R

/** An icon above a title and a description: the accounts widget's error and empty states. */
class VerticalIconTitleDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val icon = ImageView(context).apply { setImageResource(R.drawable.icon_account_warning) }
    private val title = TextView(context)
    private val description = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(icon)
        addView(title)
        addView(description)
        visibility = GONE
    }

    /**
     * Either text may be null, which leaves that line empty; the view is shown even when both are.
     */
    fun show(titleText: String?, descriptionText: String?) {
        title.text = titleText
        description.text = descriptionText
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    /**
     * Returns what the last show() set, read back from the text view.
     */
    fun getTitle(): CharSequence = title.text

    fun getDescription(): CharSequence = description.text
}
