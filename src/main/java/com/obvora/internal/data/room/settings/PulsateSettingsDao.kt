/*
 * Room queries for the settings and feature-flag rows and for the list of refused access tokens.
 * The two single-row tables are read with LIMIT 1 and written with REPLACE, while the blacklist
 * calls block rather than suspend.
 */
package com.obvora.internal.data.room.settings

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO

@Dao
interface PulsateSettingsDao {

    /**
     * Returns null when the table is empty; PulsateSettingsRepo then stores a default row.
     */
    @Query("SELECT * FROM pulsate_settings LIMIT 1")
    suspend fun getPulsateSettings(): PulsateSettingsDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPulsateSettings(pulsateSettingsDBO: PulsateSettingsDBO)

    /** Stores the first row; a row stored meanwhile stays. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertDefaultSettings(pulsateSettingsDBO: PulsateSettingsDBO)

    @Query("SELECT * FROM pulsate_feature_flags LIMIT 1")
    suspend fun getPulsateFeatureFlags(): PulsateFeatureFlagsDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFeatureFlags(pulsateFeatureFlagsDBO: PulsateFeatureFlagsDBO)

    /**
     * The token is the primary key, so storing the same token twice keeps a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBlacklist(blacklist: PulsateBlacklistDBO)

    /**
     * This is always 0 or 1, because the token is the primary key.
     */
    @Query("SELECT COUNT(*) FROM pulsate_blacklist WHERE apiAccessToken = :apiAccessToken")
    fun countBlacklist(apiAccessToken: String): Int

    @Query("DELETE FROM pulsate_blacklist WHERE apiAccessToken = :apiAccessToken")
    fun deleteBlacklist(apiAccessToken: String)
}
