/*
 * Gives the trace code one place to reach the log-upload API and the trace table. Each method is a
 * suspend pass-through to PulsateNewRelicAPI or PulsateNewRelicDao. The settings and current-user
 * reads are the exceptions: they swap a null from an empty table for a default object, so callers
 * never get null.
 */
package com.obvora.internal.features.newrelic.data

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.features.newrelic.data.network.PulsateNewRelicAPI
import com.obvora.internal.features.newrelic.data.network.models.PulsateNewRelicRequest
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO

class PulsateNewRelicRepo(
    private val mPulsateNewRelicAPI: PulsateNewRelicAPI,
    private val mPulsateNewRelicDao: PulsateNewRelicDao
) {
    /**
     * Errors from the upload pass straight through, including the HttpException thrown for a
     * non-success response.
     */
    suspend fun uploadNewRelic(request: PulsateNewRelicRequest) = mPulsateNewRelicAPI.upload(request)

    suspend fun insertNewRelic(dbo: PulsateNewRelicDBO) = mPulsateNewRelicDao.insertNewRelic(dbo)

    suspend fun deleteNewRelicWithUid(uid: Long) = mPulsateNewRelicDao.deleteNewRelicWithUid(uid)

    suspend fun deleteNewRelicWithType(type: String) = mPulsateNewRelicDao.deleteNewRelicWithType(type)

    suspend fun getAllNewRelic(): List<PulsateNewRelicDBO> = mPulsateNewRelicDao.getAllNewRelic()

    suspend fun getAllNewRelicWithType(type: String): List<PulsateNewRelicDBO> =
        mPulsateNewRelicDao.getAllNewRelicWithType(type)

    /** Before the SDK has stored settings, an upload is signed with the defaults (no credentials). */
    suspend fun getPulsateSettings(): PulsateSettingsDBO =
        mPulsateNewRelicDao.getPulsateSettings() ?: PulsateSettingsDBO()

    /**
     * An empty user table yields a default PulsateCurrentUserDBO instead of null.
     */
    suspend fun getCurrentUser(): PulsateCurrentUserDBO =
        mPulsateNewRelicDao.getCurrentUser() ?: PulsateCurrentUserDBO()
}
