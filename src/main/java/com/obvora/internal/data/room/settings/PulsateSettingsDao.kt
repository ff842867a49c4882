package com.obvora.internal.data.room.settings

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO

@Dao
internal interface PulsateSettingsDao {

    @Query("SELECT * FROM pulsate_settings LIMIT 1")
    suspend fun getPulsateSettings(): PulsateSettingsDBO?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPulsateSettings(pulsateSettingsDBO: PulsateSettingsDBO)
}
