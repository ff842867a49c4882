/*
 * Starts the SDK runtime through initWithDefaults: it uploads pending logs in the background,
 * ensures WorkManager exists, registers a high-importance notification channel and starts a
 * repeating test-mode check. It then hooks activity lifecycle callbacks, starts the manager,
 * schedules daily jobs and applies stored feature flags. Collaborators come from
 * PulsateProvider.getDI, and background coroutines share one IO scope whose handler forwards
 * failures to the New Relic manager's caughtException. Nothing guards against repeat calls, so
 * calling initWithDefaults again repeats every step, including another interval subscription.
 */
package com.obvora.internal

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import com.obvora.R
import com.obvora.internal.common.PulsateNetworkConnectionMonitor
import com.obvora.internal.data.room.settings.models.PulsateFeatureFlagsDBO
import com.obvora.internal.features.analytics.PulsateAnalyticsManager
import com.obvora.internal.features.analytics.jobs.PulsateSyncEventsJob
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.location.jobs.PulsateRestartLocationManagerJob
import com.obvora.internal.features.newrelic.PulsateNewRelicManager
import com.obvora.internal.features.newrelic.jobs.PulsateUploadNewRelicJob
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Suppress("MemberVisibilityCanBePrivate")
class Pulsate(
        private val  application: Application,
        private val pulsateAnalyticsManager: PulsateAnalyticsManager,
        private val pulsateNewRelicManager: PulsateNewRelicManager,
        private val pulsateNetworkConnectionMonitor: PulsateNetworkConnectionMonitor) {

    /**
     * SupervisorJob keeps one failed coroutine, such as the feature-flag task, from cancelling
     * siblings like the log upload launched in the same scope.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Receives uncaught exceptions from coroutines launched with it, so a failing database or
     * upload call is reported rather than propagated.
     */
    private val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }

    companion object {
        private fun log(log : String) {
            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE, PulsateLogTag.PULSATE, log)
        }

        /**
         * Static, so it can run without an instance. If getInstance throws, it initializes
         * WorkManager with a default Configuration and asks again. A second failure is only
         * reported, never rethrown.
         */
        @JvmStatic
        fun initializeWorkManager(context: Context) {
            log("Pulsate - initializeWorkManager()")

            try {
                WorkManager.getInstance(context)
            } catch (ex: Exception) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(ex)
                try {
                    val config = Configuration.Builder().build()
                    WorkManager.initialize(context, config)
                    WorkManager.getInstance(context)
                } catch (ex2: Exception) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(ex2)
                }
            }
        }
    }

    init {
        log("Pulsate - init")
    }

    private fun createNotificationChannel(application: Application) {
        log("Pulsate - createNotificationChannel()")

        val channelId : String = application.getString(R.string.pulsate_notification_channel_id)
        val name : String = application.getString(R.string.pulsate_notification_channel_name)
        val descriptionText : String = application.getString(R.string.pulsate_notification_channel_description)
        val importance : Int  = NotificationManager.IMPORTANCE_HIGH

        val channel = NotificationChannel(channelId, name, importance)
        channel.description = descriptionText
        channel.enableVibration(true)
        // Per the Android API, values alternate off and on durations in milliseconds, so the
        // pattern begins with a 100 ms pause.
        channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        channel.setShowBadge(true)

        // Register the channel with the system
        val notificationManager: NotificationManager? =  application.getSystemService(NotificationManager::class.java)
        // If the service lookup returns null, the channel is not registered and no error is
        // raised.
        notificationManager?.createNotificationChannel(channel)
    }

    private fun createTestModeMonitor() {
        log("Pulsate - createTestModeMonitor()")

        // The first check fires 10 seconds after subscribing, then every 60 seconds, on RxJava's
        // default computation scheduler.
        Observable.interval(10L, 60L, TimeUnit.SECONDS)
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(aLong: Long) {
                    PulsateProvider.getDI(application).pulsateDebugManager().checkTestMode()
                }

                // Under the Rx contract an error ends the interval stream, so test-mode checks
                // stop after the failure is reported.
                override fun onError(e: Throwable) {
                    PulsateProvider.getDI(application).pulsateNewRelicManager().caughtException(e)
                }

                override fun onComplete() {
                }
            })
    }

    private fun handleFeatureFlags() {
        mScope.launch(mHandler) {
            val dataManager = PulsateProvider.getDI(application).dataManager()
            var flagsDbo = dataManager.getPulsateFeatureFlags()
            // With no stored row, it starts from default flags, which the insert below then writes
            // back.
            if (flagsDbo == null) {
                flagsDbo = PulsateFeatureFlagsDBO(1L, false, true)
            }
            // The flag is cleared before the cleanup, so the saved record prevents repeat vacuums.
            // If the cleanup throws, the insert is skipped and the handler reports the error, so
            // the stored flag stays unchanged for the next start.
            if (flagsDbo.shouldVacuumDB) {
                flagsDbo.shouldVacuumDB = false
                dataManager.exceptionCleanupDatabase()
            }

            dataManager.insertFeatureFlags(flagsDbo)
        }
    }

    private fun scheduleJobs() {
        PulsateUploadNewRelicJob.scheduleDailyJob(application)
        PulsateSyncEventsJob.scheduleDailyJob(application)
        PulsateRestartLocationManagerJob.scheduleDailyJob(application)
    }

    private fun sendNRLogs() {
        mScope.launch(mHandler) {
            val manager = PulsateProvider.getDI(application).pulsateNewRelicManager()
            manager.upload()
        }
    }

    // *****  Public API
    fun initWithDefaults() {
        // WorkManager is set up before scheduleJobs runs, and lifecycle callbacks are registered
        // before pulsateManager().start(). sendNRLogs and handleFeatureFlags only launch
        // coroutines and return at once.
        log("Pulsate - initWithDefaults")
        sendNRLogs()
        initializeWorkManager(application)
        createNotificationChannel(application)
        createTestModeMonitor()

        application.registerActivityLifecycleCallbacks(PulsateProvider.getDI(application).pulsateLifecycleManager())
        PulsateProvider.getDI(application).pulsateManager().start()
        scheduleJobs()
        handleFeatureFlags()
    }
}
