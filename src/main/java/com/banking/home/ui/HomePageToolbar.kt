package com.banking.home.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The home page's top bar (homepage_toolbar): logo or title, notifications badge and profile icon. */
class HomePageToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The items a user can pick on the bar. */
    enum class ToolbarItem {
        NOTIFICATIONS,
        PROFILE
    }
}
