package com.obvora.internal.features.newrelic.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.newrelic.PulsateNewRelicManager
import com.obvora.internal.util.PulsateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * PulsateUploadNewRelicJob represents a background job for uploading New Relic data.
 *
 * @param context The application context.
 * @param workerParams Parameters for configuring the worker.
 */
internal class PulsateUploadNewRelicJob(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Performs the background work of uploading New Relic data.
     *
     * @return The result of the work.
     */
    override suspend fun doWork(): Result {
        // Runs the upload on the IO dispatcher rather than CoroutineWorker's default dispatcher.
        return withContext(Dispatchers.IO) {
            log("PulsateUploadNewRelicJob - doWork");

            // Get the PulsateNewRelicManager instance from DI (Dependency Injection) and initiate upload
            val pulsateNewRelicManager: PulsateNewRelicManager =
                PulsateProvider.getDI().pulsateNewRelicManager();
            if (pulsateNewRelicManager.upload()) {
                // If upload is successful, return success result
                log("PulsateUploadNewRelicJob - doWork - Result.success()");
                Result.success()
            } else {
                // If upload fails, return failure result
                log("PulsateUploadNewRelicJob - doWork - Result.failure()");
                // Failure ends this run without a WorkManager retry. Periodic work still runs
                // again in its next period.
                Result.failure()
            }
        }
    }


    companion object {
        /**
         * This unique work name keeps this job to one periodic work entry, so repeated scheduling
         * calls do not stack duplicate jobs.
         */
        private const val PULSATE_UPLOAD_NEW_RELIC = "PULSATE_UPLOAD_NEW_RELIC"

        /**
         * Logs a message related to the New Relic job.
         *
         * @param message The message to be logged.
         */
        private fun log(message: String) {
            PulsateDebugLogger.showJobLog(
                PulsateDebugLogger.LOG_PULSATE_NEW_RELIC,
                PulsateLogTag.PULSATE_NEW_RELIC,
                message
            )
        }

        /**
         * Schedules a daily job to upload New Relic data.
         *
         * @param context The application context.
         */
        fun scheduleDailyJob(context: Context) {
            // Get the job initial delay from the utility class
            val days = PulsateUtils.getJobInitialDelay()
            // A zero delay means the job is not scheduled at all. Nothing here cancels work
            // already enqueued under this name.
            if (days == 0L) {
                return
            }
            // Enqueue a unique periodic work for the daily job
            PulsateUtils.enqueueUniquePeriodicWork(
                PulsateUploadNewRelicJob::class.java,
                context,
                PULSATE_UPLOAD_NEW_RELIC,
                days
            )
        }
    }
}
