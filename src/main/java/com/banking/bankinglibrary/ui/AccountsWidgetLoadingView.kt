/*
 * Shows a progress spinner in a frame that starts hidden. setLoading(true) reveals it, and
 * setLoading(false) hides it and frees its layout space, since GONE rather than INVISIBLE is used.
 */
package com.banking.bankinglibrary.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar

/** The placeholder shown while accounts load. */
class AccountsWidgetLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        addView(ProgressBar(context))
        visibility = GONE
    }

    fun setLoading(loading: Boolean) {
        visibility = if (loading) VISIBLE else GONE
    }
}
