/*
 * Schedules and runs a one-time background worker that sends an end-of-session request.
 * scheduleJob enqueues it under a single unique name, requiring a network connection and replacing
 * any pending copy. doWork then waits on the Rx Completable from PulsateSendEndSession on an IO
 * dispatcher and turns its outcome into a WorkManager result. getForegroundInfo builds the quiet
 * notification WorkManager may need when the request runs as expedited work.
 */
package com.obvora.internal.features.session.jobs

import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters

import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants.SendDataMethod
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.util.PulsateDeviceUtils
import com.obvora.internal.util.PulsateUtils

import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.UUID

/**
 * Background job which calls the sendRequest() api.
 */
internal class PulsateEndSessionJob(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    companion object {
        /**
         * Unique work name; with REPLACE, scheduling again while a request is still queued cancels
         * the earlier one so only the newest runs.
         */
        private const val PULSATE_END_SESSION_JOB = "PULSATE_END_SESSION_JOB"

        //schedules the job
        fun scheduleJob(context: Context) {
            log("PulsateEndSessionJob - scheduleRetryJob")
            val data = Data.Builder().build()
            // The worker stays queued until a connected network is available.
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            // Asks for expedited execution; once the expedited quota is used up, the request runs
            // as ordinary work instead of being rejected.
            val workRequest = OneTimeWorkRequestBuilder<PulsateEndSessionJob>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(data)
                .setConstraints(constraints)
                .build()

            // If no WorkManager instance is returned, the safe call skips enqueueing and nothing
            // is scheduled.
            PulsateUtils.getWorkManager(context)
                ?.enqueueUniqueWork(
                    PULSATE_END_SESSION_JOB,
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
        }

        fun log(message: String) {
        }
    }

    override suspend fun doWork(): Result {

        return withContext(Dispatchers.IO) {
            try {
                log("PulsateEndSessionJob - doWork")
                // Written by the observer below. blockingSubscribe returns only after onComplete
                // or onError, so the check after it sees the final value.
                var sendError: Throwable? = null

                // blockingSubscribe holds this IO-dispatcher thread until the Completable ends,
                // while subscribeOn and observeOn move the send and its callbacks onto the Rx io
                // scheduler.
                PulsateSendEndSession(
                    applicationContext,
                    SendDataMethod.NONE
                ).sendRequest()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .blockingSubscribe(object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onComplete() {
                            log("PulsateEndSessionJob - sendRequest() - onComplete()")

                        }

                        override fun onError(e: Throwable) {
                            log("PulsateEndSessionJob - sendRequest() - onError() - ${e.message}")
                            sendError = e

                        }
                    })
                // The send is awaited; a failed send asks WorkManager to run this request again.
                if (sendError != null) Result.retry() else Result.success()
            } catch (throwable: Throwable) {
                // Only exceptions thrown outside onError reach here; they are reported and end the
                // work with failure, so it is not retried.
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(throwable)
                Result.failure()
            }
        }
    }

    /**
     * Called when the work must run in the foreground; the notification uses minimum priority and
     * secret visibility.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val channelId = applicationContext
            .getString(R.string.pulsate_notification_channel_id)
        // The MULTI_LOGIN_MODE flag picks which string resource becomes the notification text.
        val desc = if (PulsateDebugLogger.MULTI_LOGIN_MODE) {
            applicationContext.getString(R.string.work_session)
        } else
            applicationContext.getString(R.string.work_text)

        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setContentTitle(PulsateDeviceUtils.getAppName())
            .setContentText(desc)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setVisibility(NotificationCompat.VISIBILITY_SECRET)
            .build()

        // A random UUID's hash gives each call its own notification id.
        return ForegroundInfo(UUID.randomUUID().hashCode(), notification)
    }
}
