package com.obvora.internal.data.room.settings

import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle

class PulsateSettingsRepo(
    private val mPulsateSettingsDao: PulsateSettingsDao
) {

    /**
     * The stored settings; on first use the default row is stored and returned, so callers always
     * get a row. It starts on the subscribing thread: inside a settings transaction (on Room's
     * transaction thread) the read joins the transaction instead of waiting for it to end.
     * Two first reads may both find no row: the default never replaces a row the other stored
     * (and changed) meanwhile, else that change (server URL, session switch) would be lost.
     */
    fun getPulsateSettings(): Single<PulsateSettingsDBO> = rxSingle(Dispatchers.Unconfined) {
        mPulsateSettingsDao.getPulsateSettings()
            ?: PulsateSettingsDBO().let {
                mPulsateSettingsDao.insertDefaultSettings(it)
                mPulsateSettingsDao.getPulsateSettings() ?: it
            }
    }

    suspend fun updateSettings(pulsateSettingsDBO: PulsateSettingsDBO) {
        mPulsateSettingsDao.insertPulsateSettings(pulsateSettingsDBO)
    }

    /** Before any flags are stored, a vacuum is still due. */
    suspend fun getPulsateFeatureFlags(): PulsateFeatureFlagsDBO =
        mPulsateSettingsDao.getPulsateFeatureFlags() ?: PulsateFeatureFlagsDBO(1L, false, true)

    /** Nothing is stored for null (no flags read). */
    suspend fun insertFeatureFlags(pulsateFeatureFlagsDBO: PulsateFeatureFlagsDBO?) {
        mPulsateSettingsDao.insertFeatureFlags(pulsateFeatureFlagsDBO ?: return)
    }

    fun insertBlacklist(apiAccessToken: String) =
        mPulsateSettingsDao.insertBlacklist(PulsateBlacklistDBO(apiAccessToken))

    fun isAccessTokenBlacklisted(apiAccessToken: String): Boolean =
        mPulsateSettingsDao.countBlacklist(apiAccessToken) > 0

    fun deleteBlacklist(apiAccessToken: String) = mPulsateSettingsDao.deleteBlacklist(apiAccessToken)
}
