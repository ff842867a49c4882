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
import com.obvora.internal.features.location.geofence.jobs.PulsateSendGeofence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import android.Manifest
import android.view.View
import com.obvora.R
import com.obvora.internal.features.location.permission.PulsateLocationPermissionManagerPrivate
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.PermissionsRequest
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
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
    fun geofencesAreFetchedForTheLocationAndATransitionIsSentOnce() {
        startSession("ann")
        server.addGeofence("branch-1", "Main St branch", 40.7128, -74.0060, 150.0)
        val here = Location("test").apply { latitude = 40.7130; longitude = -74.0058 }
        var fetched: List<String>? = null
        PulsateProvider.getDI().dataManager().getData(here).subscribe { data -> fetched = data.geofences.map { it.id } }
        backend.eventually { fetched != null }
        assertEquals(listOf("branch-1"), fetched)

        repeat(2) {
            PulsateSendGeofence(app, "", "branch-1", "Main St branch", 1, System.currentTimeMillis(), here.latitude, here.longitude, SendDataMethod.DIRECT).tryAgain()
            backend.eventually { backend.user("ann").getJSONArray("geofence_events").length() == 1 }
            Thread.sleep(300)
        }
        val event = backend.user("ann").getJSONArray("geofence_events").getJSONObject(0)
        assertEquals("branch-1", event.getString("geofence_guid"))
        assertEquals(1, event.getInt("event"))
    }

    @Test
    fun aKnownBeaconsEnterIsSentOrLeftToItsWorkerAndAnUnknownOneIsNotSent() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        startSession("ann")
        val uuid = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"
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
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_opt_in).performClick()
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
}
