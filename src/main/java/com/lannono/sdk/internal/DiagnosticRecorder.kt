/*
 * Keeps log entries in a bounded in-memory buffer and turns them into one formatted diagnostic
 * report that joins the buffer's JSON with SDK state, a session summary and a stored id and token.
 * record and exportDiagnostics both reach the buffer through getEntries under its lock, so a
 * subclass overriding getEntries changes where both work. Export empties the buffer and clears id
 * and token. initialize must run before getInstance, because the shared instance is a lateinit
 * field.
 */
package com.lannono.sdk.internal

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.lannono.sdk.CallsignSdkState
import com.google.gson.Gson

open class DiagnosticRecorder(
        protected val sdkController: SdkManager,
        val gson: Gson,
        private val config: SessionManager) {

    /**
     * Held until the next export, which resets it to null.
     */
    private var currentToken: String? = null

    private var currentId: String? = null

    private val pending = SynchronizedBuffer<LogEntry>()

    open fun record(entry: LogEntry) {
        val buffer = getEntries()
        synchronized(buffer.lock) {
            // Once 1500 entries are stored, only the newest 1400 are kept before adding, so 1500
            // stored becomes 1401 after this call.
            if (buffer.items.size >= MAX_CODE_COUNT && buffer.items.size > KEPT_CODE_COUNT) {
                // Copied first because subList would otherwise view the list that is about to be
                // cleared.
                val snapshot = buffer.items.toList()
                buffer.items.clear()
                buffer.items.addAll(snapshot.subList(snapshot.size - KEPT_CODE_COUNT, snapshot.size))
            }
            buffer.items.add(entry)
        }
    }

    open fun getEntries() = pending

    fun exportDiagnostics(): String = getEntries().let { buffer ->
        // Serialized and emptied under one lock, so an entry appears in exactly one export.
        synchronized(buffer.lock) {
            gson.toJson(buffer).also { buffer.items.clear() }
        }
    }.let {
        // State and summary are read after the lock is released, so they may be slightly newer
        // than the exported entries.
        val state: CallsignSdkState = sdkController.getState()
        val summary = config.getSummary()

        // DiagnosticInfo is added through its string form, after a header line and the buffer's
        // JSON.
        val logs = "Diagnostic data\n$it\n" +
                DiagnosticInfo(state, "5.25.0.1492570086.43253c59", getId(), getToken(), summary)

        // Clear diagnostic data after share
        setToken(null)
        setId(null)

        // The whole report text, not only the entries, passes through the default formatter.
        DiagnosticFormatter.createDefault().format(logs)
    }

    open fun getId() = currentId

    open fun getToken() = currentToken

    open fun setId(id: String?) {
        currentId = id
    }

    open fun setToken(token: String?) {
        currentToken = token
    }

    companion object {
        private val LOG_TAG = DiagnosticRecorder::class.java.simpleName

        /**
         * Default SDK logger
         */
        private val logger: SdkLogger = SdkComponents.getInstance().getLogger()

        /**
         * Recorded entries that trigger trimming
         */
        private const val MAX_CODE_COUNT = 1500

        /**
         * Newest entries kept when trimming
         */
        private const val KEPT_CODE_COUNT = 1400

        /**
         * Set by create; reading it before initialize throws UninitializedPropertyAccessException.
         */
        private lateinit var sharedInstance: DiagnosticRecorder

        /**
         * Creates the recorder, preferring encrypted storage, and makes it the shared instance
         *
         * @param context the context
         */
        @JvmStatic
        fun initialize(context: Context): DiagnosticRecorder {
            val sdkController = SdkManager.getInstance()
            val gson = Gson()
            val args = arrayOfNulls<Any>(1)
            args[0] = SdkComponents.getInstance()
            val config = SdkComponents.dispatch(args, -1701391484, 1701391497,
                    System.identityHashCode(args[0])) as SessionManager
            return create(context, sdkController, gson, config)
        }

        private fun create(context: Context, sdkController: SdkManager, gson: Gson,
                           config: SessionManager): DiagnosticRecorder {
            // Replaced on every call, so a second initialize swaps the shared instance and starts
            // a new empty buffer.
            sharedInstance = try {
                val masterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build()
                val preferences = EncryptedSharedPreferences.create(
                        context,
                        "recorder",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
                // Uses the encrypted preferences named "recorder"; any exception while building
                // the key or preferences falls back to the plain in-memory class.
                EncryptedDiagnosticRecorder(sdkController, gson, config, preferences)
            } catch (e: Exception) {
                // Failed to create encrypted shared preferences, fallback to memory only
                DiagnosticRecorder(sdkController, gson, config)
            }
            return sharedInstance
        }

        /**
         * Returns the shared instance
         */
        @JvmStatic
        fun getInstance(): DiagnosticRecorder = sharedInstance
    }
}
