package com.obvora.internal.features.debug

import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.firebase.messaging.RemoteMessage
import com.obvora.R
import com.obvora.external.pulsate.factory.PulsateFactory
import com.obvora.internal.PulsateBackendRule
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO
import com.obvora.internal.common.PulsateConstants.SendDataMethod
import com.obvora.internal.features.debug.ui.PulsateTestModeActivity
import com.obvora.internal.features.debug.ui.location.geofence.PulsateDebugGeofenceActivity
import com.obvora.internal.features.location.geofence.jobs.PulsateSendGeofence
import com.obvora.internal.features.debug.ui.location.geofence.map.PulsateDebugMapFragment
import com.obvora.internal.features.fcm.notification.PulsateDebugNotification
import com.obvora.internal.features.newrelic.jobs.PulsateUploadNewRelicJob
import com.obvora.internal.features.settings.use_case.PulsateSettingsField
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog

/** The SDK's crash upload and debug mode, against its backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PulsateDebugJobsTest {
    @get:Rule
    val backend = PulsateBackendRule()

    private fun startSession(alias: String) = Robolectric.buildActivity(Activity::class.java).setup().also {
        backend.awaitSessionStart { PulsateFactory.getInstance().startPulsateSessionForAlias(alias, null) }
    }

    private fun View.button(label: String): Button? = when (this) {
        is Button -> takeIf { it.text == label }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).button(label) }
        else -> null
    }

    private fun error(message: String, inClass: String) =
        Error(message).apply { stackTrace = arrayOf(StackTraceElement(inClass, "run", "F.kt", 1)) }

    @Test
    fun anAnrInTheSdksCodeIsStoredAndTheDailyJobUploadsIt() {
        startSession("ann")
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

    @Test
    fun testModeSentByPushIsKeptItsNotificationLeadsToTheDebugScreensAndTheSampleNotificationsArePosted() {
        PulsateFactory.getInstance().onMessageReceived(
            RemoteMessage.Builder("app").addData("sender", "Pulsate").addData("message", "pulsate_test_mode = true").build()
        )
        val settings = { runBlocking { PulsateProvider.getDI().dataManager().getPulsateSettings().await() } }
        try {
            backend.eventually { settings().isTestMode }
            PulsateProvider.getDI().pulsateDebugManager().checkTestMode()
            assertTrue(PulsateDebugLogger.PULSATE_TEST_MODE)
            val testMode = shadowOf(backend.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            while (shadowOf(backend.app).nextStartedActivity != null) Unit
            val screen = Robolectric.buildActivity(PulsateTestModeActivity::class.java, shadowOf(testMode.contentIntent).savedIntent).setup().get()
            screen.window.decorView.button("Geofences")!!.performClick()
            assertEquals(PulsateDebugGeofenceActivity::class.java.name, shadowOf(backend.app).nextStartedActivity.component!!.className)
        } finally {
            PulsateDebugLogger.PULSATE_TEST_MODE = false
            runBlocking { PulsateProvider.getDI().settingsUseCases().updateSettings(PulsateSettingsField.UPDATE_TEST_MODE, "false") }
        }

        PulsateDebugNotification().showNotifications()
        val posted = backend.app.getSystemService(NotificationManager::class.java).activeNotifications
        assertEquals(8 + 1, posted.count { it.tag == "PULSATE" }) // beside test mode's own
    }

    @Test
    fun theDebugMapDrawsTheGeofencesATappedOnesTriggerSendsItsEventAndTheLogListsIt() {
        startSession("ann")
        backend.server.addGeofence("branch-1", "Main St branch", 40.7128, -74.0060, 150.0)
        val here = Location("test").apply { latitude = 40.7130; longitude = -74.0058 }
        PulsateProvider.getDI().locationManager().pulsateGeofenceManager.createGeofenceLists(here, listOf(
            PulsateGeofenceDBO("branch-1", "40.7128", "-74.006", "", 150f, "Main St branch"),
            PulsateGeofenceDBO("branch-2", "40.8", "-74.1", "", 300f, "Uptown branch")
        ))
        PulsateProvider.getDI().pulsateDebugManager().showMap()
        val screen = Robolectric.buildActivity(PulsateDebugGeofenceActivity::class.java, shadowOf(backend.app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val page = screen.supportFragmentManager.fragments.single() as PulsateDebugMapFragment
        lateinit var map: GoogleMap
        (page.childFragmentManager.fragments.single() as SupportMapFragment).getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        // Largest first; the tapped circle's card offers its trigger.
        assertEquals(listOf("branch-2", "branch-1"), map.circles().map { (it.tag as PulsateGeofence).id })
        map.tap(map.circles()[1])
        assertEquals("Name: Main St branch", page.requireView().findViewById<TextView>(R.id.geofence_card_name).text)
        page.requireView().findViewById<Button>(R.id.geofence_card_trigger_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        backend.eventually { backend.user("ann").getJSONArray("geofence_events").length() == 1 }
        assertEquals(1, backend.user("ann").getJSONArray("geofence_events").getJSONObject(0).getInt("event"))

        // A dwell the server refuses (it takes enter and exit) is logged with its answer.
        PulsateSendGeofence(backend.app, "", "branch-1", "Main St branch", 4, System.currentTimeMillis(), here.latitude, here.longitude, SendDataMethod.DIRECT).tryAgain()

        // The logs page: each filter lists its events, share offers them as text, delete empties the list.
        val stored = { runBlocking { PulsateProvider.getDI().dataManager().getAllPulsateGeofenceLogs().await() } }
        backend.eventually { stored().size == 2 && stored().none { it.status.isEmpty() } }
        assertTrue(stored().single { it.status == "GEOFENCE EVENT FAIL" }.geofenceEventDetails.contains("HTTP 422"))
        screen.window.decorView.button("Logs")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val logs = { screen.findViewById<RecyclerView>(R.id.adglf_recycler_view).adapter!!.itemCount }
        backend.eventually { logs() == 2 }
        val filters = listOf(R.id.btn_success_logs, R.id.btn_error_logs, R.id.btn_all_logs).map { screen.findViewById<Button>(it) }
        assertEquals(listOf("Success", "Errors", "All"), filters.map { it.text.toString() })
        for ((filter, count) in filters.zip(listOf(1, 1, 2))) {
            filter.performClick()
            backend.eventually { logs() == count }
        }
        screen.window.decorView.button("Share logs")!!.performClick()
        val send = shadowOf(backend.app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, stored().joinToString("\n")), listOf(send.action, send.getStringExtra(Intent.EXTRA_TEXT)))
        screen.window.decorView.button("Delete logs")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        backend.eventually { logs() == 0 && stored().isEmpty() }
    }
}
