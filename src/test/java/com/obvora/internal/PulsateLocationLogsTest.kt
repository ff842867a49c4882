package com.obvora.internal

import android.app.Activity
import android.location.Location
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.obvora.external.pulsate.factory.PulsateFactory
import com.obvora.internal.common.PulsateConstants.SendDataMethod
import com.obvora.internal.data.model.location.PulsateBeacon
import com.obvora.internal.features.location.beacon.jobs.PulsateSendBeacon
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.features.location.geofence.PulsateGeofenceTransitionsReceiver
import com.google.android.gms.location.Geofence
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obvora.internal.features.debug.ui.PulsateTestModeActivity
import com.obvora.internal.features.debug.ui.location.beacon.PulsateDebugBeaconActivity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx3.await
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import com.obvora.R
import com.obvora.internal.features.location.permission.PulsateLocationPermissionManagerPrivate
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.PermissionsRequest
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.Region
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import org.robolectric.util.ReflectionHelpers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Geofences, beacons and screen analytics, against the SDK's backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PulsateLocationLogsTest {
    @get:Rule
    val backend = PulsateBackendRule()
    private val server get() = backend.server
    private val app get() = backend.app

    private fun startSession(alias: String) = Robolectric.buildActivity(Activity::class.java).setup().also {
        backend.awaitSessionStart { PulsateFactory.getInstance().startPulsateSessionForAlias(alias, null) }
    }

    @Test
    fun anEnterIsSentOnceAndTheSessionsFirstFixBringsTheAreasGeofencesAndBeacons() {
        startSession("ann")
        server.addGeofence("branch-1", "Main St branch", 40.7128, -74.0060, 150.0)
        server.addBeacon(BEACON, "1", "2")
        val here = Location("test").apply { latitude = 40.7130; longitude = -74.0058 }
        // Play services reports the registered geofence as it was built for it.
        val geofence = PulsateGeofence("branch-1", "Main St branch", "", 150f, 40.7128, -74.0060, 0.0).toGeofence() as Parcelable
        val bytes = Parcel.obtain().run { geofence.writeToParcel(this, 0); marshall().also { recycle() } }
        val enter = Intent(app, PulsateGeofenceTransitionsReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(bytes))
            .putExtra("com.google.android.location.intent.extra.triggering_location", here)
        val logs = { runBlocking { PulsateProvider.getDI().dataManager().getAllPulsateGeofenceLogs().await() }.map { it.status } }
        for (status in listOf("GEOFENCE EVENT SUCCESS", "GEOFENCE EVENT REPEATED")) {
            app.sendBroadcast(enter)
            backend.eventually { status in logs() }
        }
        assertEquals(1, backend.user("ann").getJSONArray("geofence_events").length())
        val event = backend.user("ann").getJSONArray("geofence_events").getJSONObject(0)
        assertEquals("branch-1", event.getString("geofence_guid"))
        assertEquals(1, event.getInt("event"))

        val data = PulsateProvider.getDI().dataManager()
        backend.eventually { runBlocking { data.getGeofenceList().await() }.map { it.id } == listOf("branch-1") }
        backend.eventually { runBlocking { data.getBeaconList().await() }.map { it.uuid } == listOf(BEACON) }
    }

    @Test
    fun aKnownBeaconsEnterIsSentOrLeftToItsWorkerAndAnUnknownOneIsNotSent() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        startSession("ann")
        val uuid = BEACON
        PulsateProvider.getDI().locationManager().updateBeacons(listOf(PulsateBeacon(uuid, "1", "2")), true)
        Thread.sleep(300)
        fun send(uuid: String, event: String) =
            PulsateSendBeacon(app, "", uuid, "1", "2", event, System.currentTimeMillis(), SendDataMethod.DIRECT).tryAgain()
        send(uuid, "enter")
        backend.eventually { backend.user("ann").getJSONArray("beacon_events").length() == 1 }
        send("00000000-0000-0000-0000-000000000000", "enter")

        server.setAvailable(false)
        send(uuid, "exit")
        val work = WorkManager.getInstance(app)
        val job = "PULSATE_SEND_BEACON_JOB${uuid.uppercase()}12exit"
        backend.eventually { work.getWorkInfosForUniqueWork(job).get().isNotEmpty() }
        server.setAvailable(true)
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.getWorkInfosForUniqueWork(job).get().single().id)
        backend.eventually { backend.user("ann").getJSONArray("beacon_events").length() == 2 }
        val events = backend.user("ann").getJSONArray("beacon_events")
        assertEquals(listOf("enter", "exit"), (0 until 2).map { events.getJSONObject(it).getString("event") })

        // The beacon log screen, from test mode's: its filters list what was sent and what failed, a search
        // narrows the list, share offers the listed logs as text and delete empties it.
        val stored = { runBlocking { PulsateProvider.getDI().dataManager().getAllPulsateBeaconLogs().await() } }
        Robolectric.buildActivity(PulsateTestModeActivity::class.java).setup().get().window.decorView.withText("Beacons")!!.performClick()
        val screen = Robolectric.buildActivity(PulsateDebugBeaconActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val logs = { screen.findViewById<RecyclerView>(R.id.adbf_recycler_view).adapter!!.itemCount }
        for ((label, status) in listOf("Success" to "BEACON EVENT SUCCESS", "Errors" to "BEACON EVENT FAIL")) {
            screen.window.decorView.withText(label)!!.performClick()
            backend.eventually { logs() == stored().count { it.status == status } }
        }
        assertTrue(stored().any { it.status == "BEACON EVENT SUCCESS" })
        (screen.window.decorView.withText("Search logs") as TextView).text = "00000000" // the unknown beacon's
        screen.window.decorView.withText("Search")!!.performClick()
        backend.eventually { logs() == 1 }
        screen.window.decorView.withText("Share logs")!!.performClick()
        val chooser = shadowOf(app).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val listed = stored().filter { it.uuid.startsWith("00000000") }.joinToString("\n")
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, listed), listOf(chooser.action, send.action, send.getStringExtra(Intent.EXTRA_TEXT)))
        screen.window.decorView.withText("Delete logs")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        backend.eventually { logs() == 0 && stored().isEmpty() }
    }

    @Test
    fun beaconMonitoringResumesWhenBeaconsComeAfterItWasStopped() {
        val beacons = PulsateProvider.getDI().locationManager().pulsateBeaconManager
        val monitoring = { beacons in beacons.mAltBeaconManager.monitoringNotifiers }
        beacons.start()
        backend.eventually(5) { monitoring() }
        beacons.stop()
        backend.eventually(5) { !ReflectionHelpers.getField<CoroutineScope>(beacons, "mScope").isActive }
        PulsateProvider.getDI().locationManager().updateBeacons(listOf(PulsateBeacon(BEACON, "1", "2")), true)
        backend.eventually(5) { monitoring() }
    }

    @Test
    fun aBeaconGoneFromTheListIsNoLongerMonitored() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val altBeacon = PulsateProvider.getDI().locationManager().pulsateBeaconManager.mAltBeaconManager
        // Monitored from an earlier list (a second update would wait out the one-minute throttle).
        altBeacon.startMonitoring(Region("old", Identifier.parse(BEACON), Identifier.parse("1"), Identifier.parse("3")))
        PulsateProvider.getDI().locationManager().updateBeacons(listOf(PulsateBeacon(BEACON, "1", "2")), true)
        val minors = { altBeacon.monitoredRegions.map { it.id3?.toString() }.toSet() }
        backend.eventually(10) { "2" in minors() }
        assertEquals(setOf(null, "2"), minors()) // and the all-beacons region
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && text in listOf(this.text.toString(), this.hint?.toString()) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun screenTimeIsRecordedAndSentWithTheUserUpdate() {
        val screen = startSession("ann")
        Thread.sleep(1100)
        screen.pause()
        PulsateFactory.getInstance().createAttribute("tier", "gold")
        Thread.sleep(300)
        PulsateFactory.getInstance().forceAttributeSync()
        backend.eventually { backend.user("ann").getJSONArray("screen_records").length() > 0 }
        assertEquals("Activity", backend.user("ann").getJSONArray("screen_records").getJSONObject(0).getString("name"))
    }

    @Test
    fun thePromptTurnsLocationOnAndAsksForFineThenBackgroundLocation() {
        val screen = startSession("ann").get()
        PulsateProvider.getDI().pulsateManager().setLocationUpdatesEnabled(false)
        backend.eventually { !backend.user("ann").getBoolean("location_tracking") }
        val prompts = PulsateLocationPermissionManagerPrivate()
        fun optIn(ask: () -> Unit): PermissionsRequest {
            ask()
            ask() // one prompt at a time
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
            val prompt = shadowOf(app).latestPopupWindow.contentView
            assertTrue(listOf(R.id.title, R.id.body, R.id.btn_not_now, R.id.btn_opt_in).all { prompt.findViewById<TextView>(it).text.isNotBlank() })
            prompt.findViewById<View>(R.id.btn_opt_in).performClick()
            return shadowOf(screen).lastRequestedPermission
        }
        val fine = optIn { prompts.askForLocationPermission(screen, 7) }
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, 7), listOf(*fine.requestedPermissions, fine.requestCode))
        backend.eventually { backend.user("ann").getBoolean("location_tracking") }

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val before = shadowOf(app).latestPopupWindow
        prompts.askForLocationPermission(screen, 7)
        assertSame(before, shadowOf(app).latestPopupWindow)
        val background = optIn { prompts.askForBackgroundLocationPermission(screen, 8) }
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION, 8), listOf(*background.requestedPermissions, background.requestCode))
    }

    companion object {
        const val BEACON = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"
    }
}
