package com.banking.bankinglibrary.utils

/**
 * Writes to the app's stored settings (the same store as Preferences).
 */
object PreferenceHelper {
    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = Preferences.putBoolean(key, value)
}
