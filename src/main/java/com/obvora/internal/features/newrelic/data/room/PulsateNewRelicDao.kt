package com.obvora.internal.features.newrelic.data.room

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO

/**
 * Access to the stored traces, plus the settings and user rows an upload is signed with.
 * Implemented by PulsateNewRelicDao_Impl; the single-row reads give null on an empty table.
 */
interface PulsateNewRelicDao {
    suspend fun insertNewRelic(pulsateCrashDBO: PulsateNewRelicDBO)
    suspend fun deleteNewRelicWithUid(uid: Long)
    suspend fun deleteNewRelicWithType(type: String)
    suspend fun deleteAllNewRelic()
    suspend fun getAllNewRelic(): List<PulsateNewRelicDBO>
    suspend fun getAllNewRelicWithType(type: String): List<PulsateNewRelicDBO>
    suspend fun getUserDataForAlias(alias: String): PulsateUserDataDBO?
    suspend fun getCurrentUser(): PulsateCurrentUserDBO?
    suspend fun getPulsateSettings(): PulsateSettingsDBO?
}
