/*
 * A WorkManager coroutine worker calls the data manager's updateUser only when stored user actions
 * exist, and its companion schedules that worker as named unique periodic work. doWork switches to
 * the IO dispatcher, takes its dependencies from PulsateProvider's DI container, and turns every
 * outcome into a Result, with any thrown error becoming failure.
 */
package com.obvora.internal.features.analytics.jobs

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.util.PulsateUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

/**
 * Periodic job that updates the user on the server when there are stored user actions.
 */

internal class PulsateSyncEventsJob(context: Context, parameters: WorkerParameters) :
  CoroutineWorker(context, parameters) {

  override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

    val newRelicManager =
      PulsateProvider.getDI().pulsateNewRelicManager()
    val manager = PulsateProvider.getDI().dataManager()
    val userUseCases = PulsateProvider.getDI().userUseCases()
    return@withContext try {
      log("PulsateSendBeaconJob - doWork()")
      val userActions = userUseCases.getUserActions()
      // An empty action list returns failure rather than success, so a run with nothing to send is
      // reported to WorkManager as failed.
      if (userActions.isEmpty()) return@withContext Result.failure()
      // ignoreElements drops any emitted values, so await only waits for completion or rethrows
      // the stream's error into the catch below.
      manager.updateUser().ignoreElements().await()
      log("PulsateSyncEventsJob - doWork() - updateUser success")
      Result.success()
    } catch (exception: Throwable) {
      newRelicManager.caughtException(exception)
      log("PulsateSyncEventsJob - doWork() - updateUser exception  ${exception.message}")
      Result.failure()
    }
  }

  companion object {
    private const val PULSATE_SYNC_EVENT_JOB = "PULSATE_SYNC_EVENT_JOB"

    private fun log(logMessage: String) {
      PulsateDebugLogger.showJobLog(
        PulsateDebugLogger.LOG_SESSION_MANAGER,
        PulsateLogTag.PULSATE_SESSION_MANAGER,
        logMessage,
      )
    }

    fun scheduleDailyJob(context: Context) {
      val initialDelayInMs = PulsateUtils.getJobInitialDelay()
      // A zero delay skips scheduling entirely and leaves any already enqueued work as it is.
      if (initialDelayInMs == 0L) return
      PulsateUtils.enqueueUniquePeriodicWork(
        PulsateSyncEventsJob::class.java,
        context,
        PULSATE_SYNC_EVENT_JOB,
        initialDelayInMs
      )
    }
  }
}
