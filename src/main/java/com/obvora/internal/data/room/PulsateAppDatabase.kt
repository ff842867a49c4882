/*
 * Defines the SDK's single Room database. The entity list fixes its tables, PulsateTypeConverters
 * handles column types Room cannot store directly, and each abstract accessor returns the DAO Room
 * generates for it. The repos wrap those DAOs and add Rx types and background scopes. The New
 * Relic DAO is the exception: its implementation is built lazily from this database instance on
 * the first call and then reused.
 */
package com.obvora.internal.data.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.obvora.internal.data.room.beacon.PulsateBeaconDao
import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO
import com.obvora.internal.data.room.converters.PulsateTypeConverters
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao
import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.data.room.location.PulsateLocationDao
import com.obvora.internal.data.room.location.models.PulsateLastLocationDBO
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.internal.data.room.logs.PulsateLogsDao
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.logs.models.PulsateLogDBO
import com.obvora.internal.data.room.settings.PulsateSettingsDao
import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.PulsateUserDao
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO
import com.obvora.internal.features.analytics.data.room.PulsateAnalyticsDao
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO
import com.obvora.internal.features.feed.feed.data.room.PulsateFeedDao
import com.obvora.internal.features.feed.feed.data.room.models.PulsateInboxDBO
import com.obvora.internal.features.feed.feed.data.room.models.PulsateMessagesDBO
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao
import com.obvora.internal.features.newrelic.data.room.PulsateNewRelicDao_Impl
import com.obvora.internal.features.newrelic.data.room.models.PulsateNewRelicDBO

/**
 * Every class listed here becomes a table; a query on a table whose entity is not listed fails at
 * compile time. The version is 1 and schema export is off, so no schema file is written. Changing
 * an entity's columns needs a higher version plus a migration or destructive fallback, or opening
 * an existing database file fails.
 */
@Database(
    entities = [
        PulsateUserDataDBO::class,
        PulsateCurrentUserDBO::class,
        PulsateUserActionDBO::class,
        PulsateUserUpdateDBO::class,
        PulsateSettingsDBO::class,
        PulsateFeatureFlagsDBO::class,
        PulsateBlacklistDBO::class,
        PulsateNewRelicDBO::class,
        PulsateBeaconDBO::class,
        PulsateActiveBeaconDBO::class,
        PulsateGeofenceDBO::class,
        PulsateActiveGeofenceDBO::class,
        PulsateLastLocationDBO::class,
        PulsateLocationHistoryDBO::class,
        PulsateLogDBO::class,
        PulsateBeaconLogDBO::class,
        PulsateGeofenceLogDBO::class,
        PulsateInboxDBO::class,
        PulsateMessagesDBO::class,
        PulsateScreenRecordDBO::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * The converters apply to every entity and DAO in this database; for example, a
 * MutableList<String> column is stored as JSON text.
 */
@TypeConverters(PulsateTypeConverters::class)
abstract class PulsateAppDatabase : RoomDatabase() {

    /**
     * Internal, unlike the other accessors, so only code in this module can reach the user DAO
     * through the database.
     */
    internal abstract fun pulsateUserDao(): PulsateUserDao

    abstract fun pulsateSettingsDao(): PulsateSettingsDao

    abstract fun pulsateBeaconDao(): PulsateBeaconDao

    abstract fun pulsateGeofenceDao(): PulsateGeofenceDao

    abstract fun pulsateLocationDao(): PulsateLocationDao

    abstract fun pulsateLogsDao(): PulsateLogsDao

    /**
     * The feed and analytics DAOs live in feature packages but share this database and its single
     * version number.
     */
    abstract fun pulsateFeedDao(): PulsateFeedDao

    abstract fun pulsateAnalyticsDao(): PulsateAnalyticsDao

    /** The trace DAO is the hand-written PulsateNewRelicDao_Impl, not one Room generates. */
    private val mPulsateNewRelicDao: PulsateNewRelicDao by lazy { PulsateNewRelicDao_Impl(this) }

    /**
     * Returns the same lazily built instance on every call; Kotlin's default lazy mode
     * synchronizes, so concurrent first calls still create only one.
     */
    fun pulsateNewRelicDao(): PulsateNewRelicDao = mPulsateNewRelicDao

    companion object {
        /**
         * Kept in the companion so the name can be read before any database instance exists, which
         * building one requires.
         */
        const val DATABASE_NAME = "pulsate_database"
    }
}
