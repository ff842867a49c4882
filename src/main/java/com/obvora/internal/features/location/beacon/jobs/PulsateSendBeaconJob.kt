/*
 * Queues and runs background work that reports one beacon event to the server. scheduleJob packs
 * the beacon identifiers and event time into the request's input Data. It requires a connected
 * network and enqueues the request as unique work, so a newer request for the same beacon and
 * event replaces one still pending. When WorkManager runs the job, doWork first appends a
 * timestamped line to the stored beacon log, then blocks until PulsateSendBeacon finishes its
 * request and maps the outcome to success, retry or failure. getForegroundInfo builds the minimal
 * notification WorkManager may ask for when the work runs in the foreground.
 */
package com.obvora.internal.features.location.beacon.jobs

import android.annotation.SuppressLint
import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateDebugUtils
import com.obvora.internal.util.PulsateDeviceUtils
import com.obvora.internal.util.PulsateUtils
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class PulsateSendBeaconJob(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {

        private const val PULSATE_SEND_BEACON_JOB = "PULSATE_SEND_BEACON_JOB"

        internal fun log(message: String) {
        }

        @SuppressLint("CheckResult")
        fun scheduleJob(
            context: Context?,
            logUuid: String?,
            uuid: String,
            major: String,
            minor: String,
            event: String,
            eventTime: Long
        ) {
            log("PulsateSendBeaconJob - scheduleJob()")

            // These keys must match the ones createLog reads back. The UUID is upper-cased with
            // Locale.ROOT so the same beacon gives the same value whatever its input case or the
            // device locale.
            val data = Data.Builder()
                .putString("BEACON_LOG_UUID", logUuid)
                .putString("BEACON_UUID", uuid.uppercase(Locale.ROOT))
                .putString("BEACON_MAJOR", major)
                .putString("BEACON_MINOR", minor)
                .putString("BEACON_EVENT", event)
                .putLong("BEACON_EVENT_TIME", eventTime)
                .build()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // When the app's expedited quota is used up, the request runs as ordinary work instead
            // of being rejected.
            val request = OneTimeWorkRequest.Builder(PulsateSendBeaconJob::class.java)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(data)
                .setConstraints(constraints)
                .build()

            val manager = PulsateUtils.getWorkManager(context)

            // The unique name joins the prefix, the upper-cased UUID, major, minor and event. For
            // example, "ab-1", "10", "2", "enter" gives "PULSATE_SEND_BEACON_JOBAB-1102enter".
            // REPLACE cancels any pending work with that name. If no WorkManager is returned,
            // nothing is enqueued.
            manager?.enqueueUniqueWork(
                "$PULSATE_SEND_BEACON_JOB${uuid.uppercase(Locale.ROOT)}$major$minor$event",
                ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun createLog(extras: Data?) {

        // Missing input keys fall back to empty strings, and a missing event time falls back to
        // the current time.
        val logUUID = extras?.getString("BEACON_LOG_UUID") ?: ""
        val uuid = extras?.getString("BEACON_UUID") ?: ""
        val major = extras?.getString("BEACON_MAJOR") ?: ""
        val minor = extras?.getString("BEACON_MINOR") ?: ""
        val event = extras?.getString("BEACON_EVENT") ?: ""
        val eventTimestamp = extras?.getLong("BEACON_EVENT_TIME", System.currentTimeMillis())
            ?: System.currentTimeMillis()

        val pulsateBeaconLog =
            PulsateProvider.getDI().dataManager().getPulsateBeaconLog(logUUID)

        // Falls back to a new log entry when no stored log can be loaded
        val pulsateBeaconLogDBO = pulsateBeaconLog
            .onErrorResumeNext {
                // The fallback log holds the input values and empty strings for its last three
                // fields.
                Single.just(
                    PulsateBeaconLogDBO(
                        uuid,
                        major,
                        minor,
                        event,
                        eventTimestamp,
                        "",
                        "",
                        ""
                    )
                )
            }
            .subscribeOn(z0Scheduler())
            .observeOn(z0Scheduler())
            .blockingGet()

        // The run is recorded with a readable timestamp. The log is then inserted again, so a
        // fallback log also gets stored.
        pulsateBeaconLogDBO.beaconEventDetails += """
            PULSATE_SEND_BEACON_JOB - onRunJob() - ${PulsateDebugUtils.getReadableTime(System.currentTimeMillis())}

        """.trimIndent()
        PulsateProvider.getDI().dataManager()
            .insertPulsateBeaconLog(pulsateBeaconLogDBO)
    }

    /**
     * This is RxJava's IO scheduler, used for both subscribing to and observing the log load.
     */
    private fun z0Scheduler() = Schedulers.io()

    override suspend fun doWork(): ListenableWorker.Result {
        return withContext(Dispatchers.IO) {
            try {
                log("PulsateSendBeaconJob - doWork()")
                // The log is written before the send, so the run is recorded even when the send
                // fails. An exception here skips the send and ends in the catch below with
                // failure.
                createLog(inputData)
                val sendDataMethod = PulsateConstants.SendDataMethod.NONE
                // Waits for the request to finish; a failed send returns Result.retry() so
                // WorkManager runs it again.
                var sendError: Throwable? = null
                PulsateSendBeacon(applicationContext, inputData, sendDataMethod)
                    .sendRequest(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .blockingSubscribe(object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {}
                        override fun onComplete() {
                            log("PulsateSendBeaconJob - sendRequest() - onComplete()")
                        }

                        override fun onError(e: Throwable) {
                            log("PulsateSendBeaconJob - sendRequest() - onError() - ${e.message}")
                            sendError = e
                        }
                    })
                // Only a send error asks WorkManager to retry. A completed send ends the work as
                // success.
                if (sendError == null) ListenableWorker.Result.success() else ListenableWorker.Result.retry()
            } catch (throwable: Throwable) {
                // Any other exception is reported to the crash manager and returns failure, so
                // WorkManager does not run this request again.
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
                ListenableWorker.Result.failure()
            }
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val channelId = applicationContext.getString(R.string.pulsate_notification_channel_id)
        val title = PulsateDeviceUtils.getAppName()
        // The notification text resource depends on the MULTI_LOGIN_MODE debug flag.
        val idResId =
            if (PulsateDebugLogger.MULTI_LOGIN_MODE)
                R.string.work_beacon
            else
                R.string.work_text
        val cancel = applicationContext.getString(idResId)

        // The notification uses minimum priority and secret visibility, so it stays as unobtrusive
        // as possible and is hidden on the lock screen.
        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(title)
            .setContentText(cancel)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(Notification.PRIORITY_MIN)
            .setVisibility(Notification.VISIBILITY_SECRET)
            .build()

        // The notification id comes from a random UUID's hash, so each call gets a new id.
        return ForegroundInfo(UUID.randomUUID().hashCode(), notification)
    }
}
