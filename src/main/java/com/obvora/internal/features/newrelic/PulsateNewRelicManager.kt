/*
 * Records crash and ANR stack traces as PulsateNewRelicLog entries and passes uncaught exceptions
 * on to the handler installed before it. Construction makes this instance the default uncaught
 * exception handler and starts a main-thread ANR watchdog. Writes run on an IO scope with a
 * supervisor job, so one failed write does not cancel others, and failures inside them are routed
 * to caughtException.
 */
package com.obvora.internal.features.newrelic

import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteFullException
import com.github.anrwatchdog.ANRWatchDog
import com.obvora.external.pulsate.common.PulsateError
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.newrelic.domain.model.PulsateNewRelicLog
import com.obvora.internal.features.newrelic.domain.use_case.PulsateNewRelicUseCases
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Stores crash and ANR traces that mention com.obvora, and passes every uncaught exception on
 * to the handler installed before it.
 */
class PulsateNewRelicManager(
    private val mPulsateDataManager: PulsateDataManager,
    private val mUseCases: PulsateNewRelicUseCases
) : Thread.UncaughtExceptionHandler {

    private var mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Failures in launched writes end here; it reaches caughtException through the manager
     * returned by PulsateProvider.getDI() rather than through this instance.
     */
    private val mHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
        }
    }

    /**
     * Holds the handler that was the default before init replaced it; every path in
     * uncaughtException ends by calling it.
     */
    private var defaultUEH: Thread.UncaughtExceptionHandler? = null

    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_NEW_RELIC,
            PulsateLogTag.PULSATE_NEW_RELIC, message
        )
    }

    /**
     * printStackTrace writes the type, message, frames and any causes, so the com.obvora search
     * also matches frames in nested causes; null gives an empty string, which never matches.
     */
    private fun throwableToString(e: Throwable?): String {
        if (e == null) return ""
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        val result = sw.toString()
        pw.close()
        return result
    }

    /**
     * The previous handler must be read before this one is installed, otherwise the saved value
     * would be this instance and forwarding would loop back here.
     */
    init {
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        ANRWatchDog()
            .setReportMainThreadOnly()
            .setANRListener { anrError ->
                anrException(anrError)
            }
            .start()
    }

    /**
     * Called by the watchdog listener; a matching trace is stored with type "anr_exception" and
     * the current time in milliseconds.
     */
    fun anrException(e: Throwable) {
        log("PulsateNewRelicManager - anrException")
        val exceptionString = throwableToString(e)
        // Only ANRs whose trace names com.obvora are stored.
        if (exceptionString.contains("com.obvora")) {
            mScope.launch(mHandler) {
                mUseCases.insertNewRelic(
                    PulsateNewRelicLog(
                        System.currentTimeMillis(),
                        exceptionString,
                        "anr_exception"
                    )
                )
            }
        }
    }

    fun caughtException(e: Throwable) {
        log("PulsateNewRelicManager - caughtException")
    }

    fun caughtPulsateError(pulsateError: PulsateError) {

    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        log("PulsateNewRelicManager - uncaughtException")

        // Disk I/O and full-disk SQLite errors are not logged; exceptionCleanupDatabase runs
        // instead, and the finally forwards to the previous handler only once cleanup has ended,
        // whether or not it threw.
        if (e is SQLiteDiskIOException || e is SQLiteFullException) {
            mScope.launch(mHandler) {
                try {
                    mPulsateDataManager.exceptionCleanupDatabase()
                } finally {
                    defaultUEH!!.uncaughtException(t, e)
                }
            }
        } else {
            val exceptionString = throwableToString(e)
            if (exceptionString.contains("com.obvora")) {
                mScope.launch(mHandler) {
                    try {
                        mUseCases.insertNewRelic(
                            PulsateNewRelicLog(
                                System.currentTimeMillis(),
                                exceptionString,
                                "crash"
                            )
                        )
                    } finally {
                        // Called only after the insert completes or fails, for the same reason.
                        defaultUEH!!.uncaughtException(t, e)
                    }
                }
            } else {
                // Traces without com.obvora are forwarded at once on the crashing thread, with
                // nothing stored.
                defaultUEH!!.uncaughtException(t, e)
            }
        }
    }

    /**
     * Suspends, so it must be called from a coroutine; the Boolean comes unchanged from
     * uploadAndDeleteNewRelic.
     */
    suspend fun upload(): Boolean {
        log("PulsateNewRelicManager - upload")
        return mUseCases.uploadAndDeleteNewRelic()
    }
}
