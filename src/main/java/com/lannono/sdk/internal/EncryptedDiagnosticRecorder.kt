package com.lannono.sdk.internal

import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The recorder whose entries and id are also kept in encrypted preferences, so they outlast the
 * process. An export resets the id after emptying the entries, which stores the empty list too.
 */
class EncryptedDiagnosticRecorder(
    sdkController: SdkManager,
    gson: Gson,
    config: SessionManager,
    private val preferences: SharedPreferences,
) : DiagnosticRecorder(sdkController, gson, config) {

    private val stored: SynchronizedBuffer<LogEntry> by lazy {
        SynchronizedBuffer<LogEntry>().apply {
            preferences.getString(ENTRIES_KEY, null)?.let { items.addAll(gson.fromJson(it, Array<LogEntry>::class.java)) }
        }
    }

    override fun getEntries() = stored

    override fun record(entry: LogEntry) {
        super.record(entry)
        save()
    }

    override fun getId(): String? = preferences.getString(ID_KEY, null)

    override fun setId(id: String?) {
        preferences.edit().putString(ID_KEY, id).apply()
        save()
    }

    private fun save() {
        val json = synchronized(stored.lock) { gson.toJson(stored.items) }
        preferences.edit().putString(ENTRIES_KEY, json).apply()
    }

    private companion object {
        const val ENTRIES_KEY = "entries"
        const val ID_KEY = "id"
    }
}
