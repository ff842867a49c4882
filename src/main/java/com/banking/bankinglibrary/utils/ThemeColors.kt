/*
 * Each getter resolves its colour resource again on every read, through the application context,
 * and caches nothing.
 */
package com.banking.bankinglibrary.utils

import androidx.core.content.ContextCompat
import com.banking.bankinglibrary.R

/**
 * The institution's brand colours for the bars.
 */
object ThemeColors {
    val primaryColor: Int
        get() = ContextCompat.getColor(Utils.getAppContext(), R.color.primary_color)

    val textColor: Int
        get() = ContextCompat.getColor(Utils.getAppContext(), R.color.header_text_color)
}
