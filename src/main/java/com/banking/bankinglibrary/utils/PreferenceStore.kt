package com.banking.bankinglibrary.utils

/**
 * Kotlin access to the app's stored settings (the same store as Preferences).
 */
object PreferenceStore {
    @JvmStatic
    fun setBoolean(key: String, value: Boolean) = Preferences.putBoolean(key, value)

    @JvmStatic
    fun getBoolean(key: String): Boolean = Preferences.getBoolean(key)
}

fun getBooleanPreference(key: String): Boolean = PreferenceStore.getBoolean(key)
