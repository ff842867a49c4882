package com.obvora.internal.data.room.settings

import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

internal class PulsateSettingsRepo(
    private val mPulsateSettingsDao: PulsateSettingsDao
) {

    /**
     * The stored settings; on first use the default row is stored and returned, so callers always
     * get a row.
     */
    fun getPulsateSettings(): Single<PulsateSettingsDBO> = rxSingle {
        mPulsateSettingsDao.getPulsateSettings()
            ?: PulsateSettingsDBO().also { mPulsateSettingsDao.insertPulsateSettings(it) }
    }

    suspend fun updateSettings(pulsateSettingsDBO: PulsateSettingsDBO) {
        mPulsateSettingsDao.insertPulsateSettings(pulsateSettingsDBO)
    }
}
