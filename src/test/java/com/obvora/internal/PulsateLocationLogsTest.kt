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
}
