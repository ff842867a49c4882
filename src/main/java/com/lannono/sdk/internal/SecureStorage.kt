/*
 * Stores the subscriber id and the SDK instance id in an EncryptedSharedPreferences file. Each
 * value also passes through cryptoProvider's encryptString before it is written and through
 * decryptString after it is read. Reads first check that crypto is loaded and recreate the
 * preferences if an earlier creation failed. When an entry is missing, they fall back to the id
 * held by cryptoProvider and copy it into the preferences so later reads find it there. Each step
 * logs numeric event codes through logger, and encryption or decryption failures are logged and
 * rethrown.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

internal class SecureStorage(
    private val context: Context,
    private val instanceIndex: Int,
    var cryptoProvider: CryptoProvider,
    var logger: EventLogger,
    var challengeData: ChallengeData
) : InstanceIdProvider {

    companion object {
        var TAG: String = SecureStorage::class.java.getSimpleName()
    }

    /**
     * This is null when createPreferences failed; each accessor retries creation before use, so a
     * later call can recover.
     */
    private var preferences: SharedPreferences? = null

    init {
        this.preferences = this.createPreferences()
    }

    /**
     * blockingGet waits on the calling thread until the crypto operation yields its result.
     */
    private fun encrypt(toEncrypt: String): String {
        try {
            val provider = cryptoProvider
            val result = provider.crypto.encryptString(toEncrypt)
            return result.blockingGet()
        } catch (e: Exception) {
            logger.log(
                LogEvent(
                    7004,
                    "encryptString failed with error: ${e.message}"
                )
            )
            // The exception is rethrown, so a failed encryption stops saveValue before anything is
            // written.
            throw e
        }
    }

    private fun decrypt(s: String): String {
        try {
            val provider = cryptoProvider
            val result = provider.crypto.decryptString(s)
            return result.blockingGet()
        } catch (e: Exception) {
            logger.log(
                LogEvent(
                    7004,
                    "decryptString $s failed with error: ${e.message}"
                )
            )
            // The exception is rethrown, so the getters propagate a decryption failure instead of
            // falling back to the provider's copy.
            throw e
        }
    }

    /**
     * Save Subscriber Id to secure storage.
     *
     * @param subscriberId  unique subscriber identifier
     */
    fun saveSubscriberId(subscriberId: String?) {
        // Without loaded crypto the value cannot be encrypted, so the save is dropped and only
        // logged.
        if (!cryptoProvider.crypto.isLoaded()) {
            logger.log(
                LogEvent(
                    56,
                    "Crypto not loaded"
                )
            )

            return
        }
        // A null or empty id is rejected: nothing is written and no exception is thrown.
        if (subscriberId == null || subscriberId.isEmpty()) {
            logger.log(
                LogEvent(
                    7000,
                    "invalid subscriberId"
                )
            )
            return
        }
        saveValue(subscriberId, "si_entry")
    }

    /**
     * Get Subscriber Id if present.
     *
     * @return  subscriber identifier or null if not present
     */
    fun getSubscriberId(): String? {
        if (!cryptoProvider.crypto.isLoaded()) {
            logger.log(
                LogEvent(
                    6020,
                    "Crypto not loaded"
                )
            )
            return null
        }

        // If creation fails again, preferences stays null and the read below yields null, which
        // sends control to the fallback.
        if (preferences == null) preferences = createPreferences()

        val encryptedValue = preferences?.getString("si_entry", null)

        if (encryptedValue != null) {
            val decryptedValue = decrypt(encryptedValue)

            logger.log(
                LogEvent(
                    6020,
                    "found"
                )
            )
            return decryptedValue
        }

        logger.log(
            LogEvent(
                6020,
                "not found"
            )
        )

        val provider = cryptoProvider
        // Fallback path: fetch the id the crypto provider holds under storeId, blocking until it
        // is available.
        val storedId = provider.crypto.loadSubscriberId(provider.storeId)
        val cryptoProviderId = storedId.blockingGet()

        logger.log(
            LogEvent(
                6020,
                "copying from crypto to cs: $cryptoProviderId"
            )
        )

        // A null or empty id from the provider is returned without being written.
        if (cryptoProviderId == null || cryptoProviderId.isEmpty()) return cryptoProviderId
        // Copying the id in lets the next call be served from the preferences.
        saveValue(cryptoProviderId, "si_entry")

        logger.log(
            LogEvent(
                6020,
                "saved in cs: ${Unit}"
            )
        )

        return cryptoProviderId
    }

    /**
     * Whether the SDK instanceId is available.
     *
     */
    fun isRequiredDataAvailable(): Boolean {
        // Any exception from getInstanceId, such as a rethrown decryption failure, is treated as
        // missing data.
        try {
            val instanceId = getInstanceId()
            val v = !instanceId.isNullOrEmpty()
            if (v) return true
        } catch (error: Exception) {
            // a failed lookup is reported as missing data below
        }

        logger.log(
            LogEvent(
                7007,
                "isRequiredDataAvailable false"
            )
        )
        return false
    }

    /**
     * Removes every entry in this instance's file; apply writes asynchronously, and if the file
     * cannot be created, nothing is cleared or logged.
     */
    fun clear2() {
        if (preferences == null) {
            preferences = createPreferences()
        }
        preferences?.also { p ->
            p.edit().clear().apply()

            logger.log(
                LogEvent(
                    7005,
                    "cleared"
                )
            )
        }
    }

    private fun createPreferences(): SharedPreferences? {
        return try {
            // The alias is fixed, so all instance indexes share one master key while each uses its
            // own file.
            val masterKeyAlias = MasterKey.Builder(context, "_callsign_security_master_key_")
            val masterKey = masterKeyAlias.setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

            createPreferences(masterKey)
        } catch (e: Exception) {
            logger.log(
                LogEvent(
                    7002,
                    "preferences failed with exception: $e"
                )
            )
            null
        }
    }

    /**
     * instanceIndex selects the file: 0 uses secure_storage_prefs, and 2 uses
     * 2_secure_storage_prefs.
     */
    private fun createPreferences(masterKey: MasterKey): SharedPreferences {
        return EncryptedSharedPreferences.create(
            context,
            if (instanceIndex == 0) "secure_storage_prefs" else "$instanceIndex" + "_secure_storage_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun saveValue(value: String, key: String) {
        val encryptedValue = encrypt(value)
        if (preferences == null) {
            preferences = createPreferences()
        }
        // commit writes synchronously and reports success; the flag is also false when preferences
        // is still null.
        val flag = preferences?.edit()?.putString(key, encryptedValue)?.commit() ?: false

        logger.log(
            LogEvent(
                7006,
                "saving $key success $flag"
            )
        )
    }

    /**
     * Retrieve SDK instanceId.
     *
     */
    override fun getInstanceId(): String? {

        if (!cryptoProvider.crypto.isLoaded()) {
            logger.log(
                LogEvent(
                    7001,
                    "Crypto not loaded"
                )
            )
            return null
        }

        // Same lazy retry as getSubscriberId; a null preferences leads straight to the provider
        // fallback.
        if (preferences == null) preferences = createPreferences()

        val encrypted = preferences?.getString("ii_entry", null)

        if (encrypted != null) {
            val decrypted = decrypt(encrypted)

            logger.log(
                LogEvent(
                    7001,
                    "instanceId found"
                )
            )
            return decrypted
        }

        logger.log(
            LogEvent(
                7001,
                "instanceId not found"
            )
        )

        ChallengeData.getCallerClassName()
        val provider = cryptoProvider
        // Unlike the subscriber path, this lookup returns the id directly, without blockingGet.
        val authenticatorDataId = provider.crypto.loadInstanceId(provider.storeId)

        logger.log(
            LogEvent(
                7001,
                "migrating from crypto to cs"
            )
        )

        // Only a non-empty id is copied in; null or empty is returned unchanged.
        if (authenticatorDataId != null && authenticatorDataId.isNotEmpty()) {
            saveValue(authenticatorDataId, "ii_entry")

            logger.log(
                LogEvent(
                    7001,
                    "saved in cs: ${Unit}"
                )
            )
        }

        ChallengeData.getCallerClassName()
        return authenticatorDataId
    }
}
