package com.obvora.internal.features.debug

import android.app.Activity
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.obvora.external.pulsate.factory.PulsateFactory
import com.obvora.internal.PulsateBackendRule
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.newrelic.jobs.PulsateUploadNewRelicJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The SDK's crash upload and debug mode, against its backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PulsateDebugJobsTest {
    @get:Rule
    val backend = PulsateBackendRule()

    private fun error(message: String, inClass: String) =
        Error(message).apply { stackTrace = arrayOf(StackTraceElement(inClass, "run", "F.kt", 1)) }

    @Test
    fun anAnrInTheSdksCodeIsStoredAndTheDailyJobUploadsIt() {
        Robolectric.buildActivity(Activity::class.java).setup()
        backend.awaitSessionStart { PulsateFactory.getInstance().startPulsateSessionForAlias("ann", null) }
        val newRelic = PulsateProvider.getDI().pulsateNewRelicManager()
        newRelic.anrException(error("Application Not Responding", "com.obvora.internal.Pulsate"))
        newRelic.anrException(error("not the SDK's", "com.banking.IFSApplication"))
        Thread.sleep(300)
        val upload = TestListenableWorkerBuilder.from(backend.app, PulsateUploadNewRelicJob::class.java).build().startWork()
        backend.eventually { upload.isDone }
        assertTrue(upload.get() is ListenableWorker.Result.Success)
        val logs = backend.server.appLogs()
        assertEquals(1, logs.size)
        assertEquals("anr_exception", logs[0].getString("message_type"))
        assertEquals("ann", logs[0].getString("pulsate_user_id"))
        assertTrue(logs[0].getString("app_message").contains("Application Not Responding"))
    }
}
