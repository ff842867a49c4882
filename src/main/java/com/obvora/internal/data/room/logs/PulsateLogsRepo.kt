/*
 * Fronts PulsateLogsDao for the SDK's logging. Plain writes and deletes are launched on a
 * background IO scope and return at once, and reads are Rx Singles. The job-log and New Relic
 * calls are suspend functions for callers already in a coroutine. Text logs get a millisecond
 * timestamp string when they are built. Beacon and geofence logs can be read back by logUuid, and
 * saving one with an existing key overwrites it.
 */
package com.obvora.internal.data.room.logs

import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.logs.models.PulsateLogDBO
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PulsateLogsRepo(private val mPulsateLogsDao: PulsateLogsDao) {

    /**
     * A SupervisorJob keeps one failed write from cancelling the scope's other writes.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Builds a new formatter on each call because SimpleDateFormat is not thread-safe and writes
     * run on several IO threads; Locale.US keeps the digits ASCII whatever the device locale.
     */
    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())

    /** tag is a LIKE pattern, e.g. "%[PulsateFcm]%". */
    fun getAllPulsateLogsForTag(tag: String): Single<List<PulsateLogDBO>> =
        rxSingle { mPulsateLogsDao.getLogsForTag(tag) }

    fun insertPulsateLog(tag: String, message: String) {
        // Tag and message are joined with one space into the message text, which
        // getAllPulsateLogsForTag later matches with LIKE.
        mScope.launch { mPulsateLogsDao.insertLog(PulsateLogDBO(now(), "$tag $message")) }
    }

    fun deletePulsateLogs() {
        // false clears only normal logs; job logs stay until deletePulsateJobLogs runs.
        mScope.launch { mPulsateLogsDao.deleteLogs(false) }
    }

    suspend fun insertPulsateJobLog(tag: String?, message: String?) {
        // The third argument marks the row as a job log. A null tag prints as "null", and a null
        // message prints as nothing.
        mPulsateLogsDao.insertLog(PulsateLogDBO(now(), "$tag ${message ?: ""}", true))
    }

    suspend fun deletePulsateJobLogs() = mPulsateLogsDao.deleteLogs(true)

    suspend fun deleteAllNewRelic() = mPulsateLogsDao.deleteAllNewRelic()

    fun insertPulsateBeaconLog(pulsateBeaconLogDBO: PulsateBeaconLogDBO) {
        // Runs after this returns, so a read made right after may not see the log yet.
        mScope.launch { mPulsateLogsDao.insertBeaconLog(pulsateBeaconLogDBO) }
    }

    /** Fails with NoSuchElementException when no log has this uuid (callers then start a new one). */
    fun getPulsateBeaconLog(logUuid: String): Single<PulsateBeaconLogDBO> = rxSingle {
        // The Single errors instead of emitting null, since rxSingle cannot emit null.
        mPulsateLogsDao.getBeaconLog(logUuid) ?: throw NoSuchElementException("No beacon log $logUuid")
    }

    fun getPulsateBeaconLogWithStatus(status: String): Single<List<PulsateBeaconLogDBO>> =
        rxSingle { mPulsateLogsDao.getBeaconLogsWithStatus(status) }

    /**
     * The text is matched as a substring of the status, uuid, major, minor and event details;
     * newest event first.
     */
    fun getPulsateBeaconLogsWithSearch(search: String): Single<List<PulsateBeaconLogDBO>> =
        rxSingle { mPulsateLogsDao.getBeaconLogsWithSearch(search) }

    fun getAllPulsateBeaconLogs(): Single<List<PulsateBeaconLogDBO>> =
        rxSingle { mPulsateLogsDao.getAllBeaconLogs() }

    fun deletePulsateBeaconLogs() {
        mScope.launch { mPulsateLogsDao.deleteBeaconLogs() }
    }

    fun insertPulsateGeofenceLog(pulsateGeofenceLogDBO: PulsateGeofenceLogDBO) {
        // A fire-and-forget write like the beacon log; with REPLACE, saving an existing log again
        // overwrites it.
        mScope.launch { mPulsateLogsDao.insertGeofenceLog(pulsateGeofenceLogDBO) }
    }

    fun getPulsateGeofenceLog(logUuid: String): Single<PulsateGeofenceLogDBO> = rxSingle {
        // Same lookup as for beacon logs: the latest row by uid for the logUuid, or a
        // NoSuchElementException.
        mPulsateLogsDao.getGeofenceLog(logUuid) ?: throw NoSuchElementException("No geofence log $logUuid")
    }

    fun getPulsateGeofenceLogWithStatus(status: String): Single<List<PulsateGeofenceLogDBO>> =
        rxSingle { mPulsateLogsDao.getGeofenceLogsWithStatus(status) }

    /**
     * Matched as a substring of the status, guid, name and event details, newest event first.
     */
    fun getPulsateGeofenceLogsWithSearch(search: String): Single<List<PulsateGeofenceLogDBO>> =
        rxSingle { mPulsateLogsDao.getGeofenceLogsWithSearch(search) }

    fun getAllPulsateGeofenceLogs(): Single<List<PulsateGeofenceLogDBO>> =
        rxSingle { mPulsateLogsDao.getAllGeofenceLogs() }

    fun deletePulsateGeofenceLogs() {
        // Clears every geofence log in the background; returns before the delete has run.
        mScope.launch { mPulsateLogsDao.deleteGeofenceLogs() }
    }
}
