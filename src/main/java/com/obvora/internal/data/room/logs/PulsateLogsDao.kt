/*
 * Room queries for three log tables. General text logs are split into normal logs and job logs by
 * a flag. Beacon and geofence event logs can be filtered by status or search text, or read in
 * full, newest event first. The DAO also clears the pulsate_new_relic table.
 */
package com.obvora.internal.data.room.logs

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.logs.models.PulsateLogDBO

@Dao
interface PulsateLogsDao {
    @Insert
    suspend fun insertLog(log: PulsateLogDBO)

    /**
     * tag is the whole LIKE pattern, so the caller supplies the % wildcards; rows come back oldest
     * first by uid.
     */
    @Query("SELECT * FROM pulsate_log WHERE message LIKE :tag ORDER BY uid")
    suspend fun getLogsForTag(tag: String): List<PulsateLogDBO>

    /**
     * true deletes only job logs and false deletes only the others, never both in one call.
     */
    @Query("DELETE FROM pulsate_log WHERE isJobLog = :jobLogs")
    suspend fun deleteLogs(jobLogs: Boolean)

    /**
     * REPLACE makes a log saved again with its stored key overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBeaconLog(log: PulsateBeaconLogDBO)

    /**
     * Several rows may share a logUuid; the one with the highest uid is returned, or null if there
     * is none.
     */
    @Query("SELECT * FROM pulsate_beacon_log WHERE logUuid = :logUuid ORDER BY uid DESC LIMIT 1")
    suspend fun getBeaconLog(logUuid: String): PulsateBeaconLogDBO?

    @Query("SELECT * FROM pulsate_beacon_log WHERE status = :status ORDER BY eventTime DESC")
    suspend fun getBeaconLogsWithStatus(status: String): List<PulsateBeaconLogDBO>

    /**
     * search is wrapped in % on both sides, so "12" matches any of the listed columns containing
     * 12; SQLite's LIKE ignores ASCII case.
     */
    @Query("SELECT * FROM pulsate_beacon_log WHERE status LIKE '%' || :search || '%' OR uuid LIKE '%' || :search || '%' OR major LIKE '%' || :search || '%' OR minor LIKE '%' || :search || '%' OR beaconEventDetails LIKE '%' || :search || '%' ORDER BY eventTime DESC")
    suspend fun getBeaconLogsWithSearch(search: String): List<PulsateBeaconLogDBO>

    @Query("SELECT * FROM pulsate_beacon_log ORDER BY eventTime DESC")
    suspend fun getAllBeaconLogs(): List<PulsateBeaconLogDBO>

    @Query("DELETE FROM pulsate_beacon_log")
    suspend fun deleteBeaconLogs()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGeofenceLog(log: PulsateGeofenceLogDBO)

    /**
     * Same rule as for beacon logs: the highest uid among rows with this logUuid, or null.
     */
    @Query("SELECT * FROM pulsate_geofence_log WHERE logUuid = :logUuid ORDER BY uid DESC LIMIT 1")
    suspend fun getGeofenceLog(logUuid: String): PulsateGeofenceLogDBO?

    @Query("SELECT * FROM pulsate_geofence_log WHERE status = :status ORDER BY eventTime DESC")
    suspend fun getGeofenceLogsWithStatus(status: String): List<PulsateGeofenceLogDBO>

    /**
     * The same substring search as for beacons, over status, guid, name and the event details.
     */
    @Query("SELECT * FROM pulsate_geofence_log WHERE status LIKE '%' || :search || '%' OR guid LIKE '%' || :search || '%' OR name LIKE '%' || :search || '%' OR geofenceEventDetails LIKE '%' || :search || '%' ORDER BY eventTime DESC")
    suspend fun getGeofenceLogsWithSearch(search: String): List<PulsateGeofenceLogDBO>

    @Query("SELECT * FROM pulsate_geofence_log ORDER BY eventTime DESC")
    suspend fun getAllGeofenceLogs(): List<PulsateGeofenceLogDBO>

    @Query("DELETE FROM pulsate_geofence_log")
    suspend fun deleteGeofenceLogs()

    /**
     * Clears every row of pulsate_new_relic in one statement.
     */
    @Query("DELETE FROM pulsate_new_relic")
    suspend fun deleteAllNewRelic()
}
