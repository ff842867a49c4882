package com.obvora.internal.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.obvora.internal.data.room.converters.PulsateTypeConverters
import com.obvora.internal.data.room.settings.PulsateSettingsDao
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.PulsateUserDao
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao_Impl
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO

@Database(
    entities = [
        PulsateUserDataDBO::class,
        PulsateCurrentUserDBO::class,
        PulsateUserActionDBO::class,
        PulsateUserUpdateDBO::class,
        PulsateSettingsDBO::class,
        PulsateNewRelicDBO::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(PulsateTypeConverters::class)
abstract class PulsateAppDatabase : RoomDatabase() {

    internal abstract fun pulsateUserDao(): PulsateUserDao

    internal abstract fun pulsateSettingsDao(): PulsateSettingsDao

    /** The trace DAO is the hand-written PulsateNewRelicDao_Impl, not one Room generates. */
    private val mPulsateNewRelicDao: PulsateNewRelicDao by lazy { PulsateNewRelicDao_Impl(this) }

    fun pulsateNewRelicDao(): PulsateNewRelicDao = mPulsateNewRelicDao
}
