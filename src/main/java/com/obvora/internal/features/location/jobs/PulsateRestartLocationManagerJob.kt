/*
 * Runs a background WorkManager job that restarts the location manager on a periodic schedule.
 * scheduleDailyJob passes this worker class, the work name PULSATE_RESTART_GPS_JOB and an initial
 * delay to PulsateUtils.enqueueUniquePeriodicWork. When the worker later fires, doWork logs and
 * calls restart on the location manager taken from PulsateProvider's DI.
 */
package com.obvora.internal.features.location.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.util.PulsateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PulsateRestartLocationManagerJob(
    context: Context, workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    companion object {
        fun log(message: String) {
            PulsateDebugLogger.showJobLog(
                PulsateDebugLogger.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER, message
            )
        }

        const val PULSATE_RESTART_GPS_JOB = "PULSATE_RESTART_GPS_JOB"

        fun scheduleDailyJob(context: Context) {
            val time = PulsateUtils.getJobInitialDelay()
            // A zero delay from getJobInitialDelay means nothing is enqueued at all.
            if (time == 0L) {
                return
            }
            PulsateUtils.enqueueUniquePeriodicWork(
                PulsateRestartLocationManagerJob::class.java,
                context,
                PULSATE_RESTART_GPS_JOB,
                time
            )
        }
    }

    /**
     * Moves to Dispatchers.IO for the restart and reports success once restart returns.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        log("PulsateRestartLocationManagerJob - doWork")
        PulsateProvider.getDI().locationManager().restart()
        Result.success()
    }
}
