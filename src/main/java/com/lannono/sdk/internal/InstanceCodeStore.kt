/*
 * Keeps user registrations and two instance ids in SharedPreferences on top of RegistrationStore.
 * Construction reads the saved registration JSON and both ids, falling back to an empty list when
 * the data is missing or cannot be parsed. Each added registration causes the whole list to be
 * serialized and written back. Changing the instance id moves the previous value into the
 * historical slot.
 */
package com.lannono.sdk.internal

import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.concurrent.CopyOnWriteArrayList
import wd.PlatformComponent

internal class InstanceCodeStore(
    logger: PlatformComponent,
    gson: Gson,
    internetExceptionDetector: InternetExceptionDetector,
    private val prefs: SharedPreferences
) : RegistrationStore(logger, gson, internetExceptionDetector) {

    override val codes: ItemList<UserRegistration>

    private val challengeSource: SdkLogger = ServiceLocator.getInstance().getLogger()

    /**
     * Both ids are read from prefs only here; the getters below return these fields.
     */
    private var recordedInstanceId: String? = prefs.getString(LAST_INSTANCE_ID_KEY, null)
    private var historicalInstanceId: String? = prefs.getString(HISTORICAL_INSTANCE_ID_KEY, null)

    override val previousInstanceId: String?
        get() = historicalInstanceId

    override val instanceId: String?
        get() = recordedInstanceId

    init {
        val data = prefs.getString(DATA_KEY, null)
        val tags = if (!data.isNullOrEmpty()) {
            parseTags(data)
        } else null
        // A parse failure gives null tags, so it ends in the same empty list as missing data.
        codes = if (tags == null || tags.registrations.isNullOrEmpty()) {
            ItemList()
        } else {
            // The parsed registrations are copied into a CopyOnWriteArrayList that backs the list.
            ItemList(CopyOnWriteArrayList<UserRegistration>(tags.registrations.toList()))
        }
    }

    override fun updateInstanceId(instanceId: String?) {
        // Example: setting "A" then "B" leaves current "B" and historical "A"; setting "B" again
        // writes nothing and keeps "A".
        if (instanceId != recordedInstanceId) {
            // The id being replaced is kept as the historical one
            val oldInstanceId = recordedInstanceId
            prefs.edit().putString(LAST_INSTANCE_ID_KEY, instanceId).apply()
            prefs.edit().putString(HISTORICAL_INSTANCE_ID_KEY, oldInstanceId).apply()
            historicalInstanceId = oldInstanceId
            this.recordedInstanceId = instanceId
        }
    }

    override fun addUserRegistration(gang: UserRegistration) {
        // The base class adds first, so the JSON written below already includes the new
        // registration.
        super.addUserRegistration(gang)
        prefs.edit().run {
            putString(
                DATA_KEY,
                gson.toJson(RegistrationData(codes.items))
            ).apply()
        }
    }

    /**
     * Any exception gives null instead of propagating, which lets init fall back to an empty list.
     */
    private fun parseTags(gangInfoJson: String): RegistrationData? {
        return try {
            gson.fromJson(gangInfoJson, RegistrationData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            e.message
            SdkLogger.log()
            null
        }
    }

    /**
     * Only the historical id is removed; the current id stays as it is.
     */
    override fun clearHistoricalInstanceId(instanceId: String?) {
        prefs.edit().putString(HISTORICAL_INSTANCE_ID_KEY, null).apply()
        historicalInstanceId = null
    }

    private companion object {
        const val DATA_KEY = "DATA_KEY"
        const val LAST_INSTANCE_ID_KEY = "recordedInstanceId"
        const val HISTORICAL_INSTANCE_ID_KEY = "historicalInstanceId"
    }
}
