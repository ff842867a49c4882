package com.banking.bankinglibrary.utils

/** The colours of the app's headers, from the institution's brand colours. */
object ThemeUtils {
    @JvmStatic
    fun headerBackgroundColor(): Int = ThemeColors.primaryColor

    @JvmStatic
    fun headerTextColor(): Int = ThemeColors.textColor
}
