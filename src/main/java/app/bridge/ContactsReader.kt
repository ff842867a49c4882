package app.bridge

import android.content.Context

/** Reads what ContactsLoader cached: the contacts JSON and the time it was loaded. */
object ContactsReader {
    const val PREFERENCES = "bridge_contacts"
    const val KEY_CONTACTS = "contacts"
    const val KEY_LOADED_AT = "contacts_loaded_at"

    /** The cached value under [key], or "" when nothing is cached. */
    fun read(context: Context, key: String): String =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "") ?: ""
}
