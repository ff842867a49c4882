/*
 * Wraps the screen-record DAO so analytics callers can insert, read all and delete all rows
 * without exceptions escaping. Each suspend method logs its entry and forwards to the DAO. On any
 * Exception it logs an error and passes the exception to the reporter from
 * PulsateProvider.getDI(). Reads fall back to an empty list, and writes simply return. No state is
 * kept beyond the injected DAO.
 */
package com.obvora.internal.features.analytics.data.room

import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.analytics.data.room.models.PulsateScreenRecordDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag

/**
 * Every public method suspends, so callers must run them inside a coroutine.
 */
class PulsateAnalyticsRepo(
    private val mPulsateAnalyticsDao: PulsateAnalyticsDao
) {

    // Log
    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_ANALYTICS_MANAGER,
            PulsateLogTag.PULSATE_ANALYTICS_MANAGER,
            message
        )
    }

    // Insert screen record
    suspend fun insertScreenRecord(pulsateScreenRecordDBO: PulsateScreenRecordDBO) {
        log("insertScreenRecord")
        try {
            mPulsateAnalyticsDao.insertScreenRecord(pulsateScreenRecordDBO)
        } catch (e: Exception) {
            log("insertScreenRecord error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            // The early return keeps a failed insert from also logging success.
            return
        }
        try {
            log("insertScreenRecord success")
        } catch (e: Exception) {
            log("insertScreenRecord error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
        }
    }

    // Get all screen records
    suspend fun getAllScreenRecords(): List<PulsateScreenRecordDBO> {
        log("getAllScreenRecords")
        return try {
            val records = mPulsateAnalyticsDao.getAllScreenRecords()
            // The logged count shows how many rows were found, for example 3 after three inserts.
            log("getAllScreenRecords success found ${records.size} screen records")
            records
        } catch (e: Exception) {
            log("getAllScreenRecords error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            // A failed read also returns an empty list, so callers cannot tell an error from an
            // empty table.
            ArrayList<PulsateScreenRecordDBO>()
        }
    }

    // Delete all screen records
    suspend fun deleteAllScreenRecords() {
        log("deleteAllScreenRecords")
        try {
            mPulsateAnalyticsDao.deleteAllScreenRecords()
        } catch (e: Exception) {
            log("deleteAllScreenRecords error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            // The return skips the success log, so only the error entry appears when the delete
            // fails.
            return
        }
        try {
            log("deleteAllScreenRecords success")
        } catch (e: Exception) {
            log("deleteAllScreenRecords error")
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
        }
    }
}
