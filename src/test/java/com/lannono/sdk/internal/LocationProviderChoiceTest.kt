package com.lannono.sdk.internal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationProviderChoiceTest {

    @Test
    fun withoutPlayServicesTheHuaweiProviderGivesThePlatformsFix() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A 20 m requirement, as the requirement's collection settings give it.
        val config = DefaultLocationRequestConfig(5000L, LocationOptions(100, 1000), 20)

        val source = AvailabilityStatus(activity, config, Dispatchers.IO).create()
        assertTrue(source is HmsLocationProvider)
        val report = LocationReport()
        val fetch = GlobalScope.async(Dispatchers.IO) { source.getLocation(report, "login") }
        while (shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()) Thread.sleep(10)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.37; longitude = 4.89; accuracy = 15f; time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()
        runBlocking { fetch.await() }

        val entry = report.locations.single()!!
        assertEquals(listOf(52.37, 15.0, "login"), listOf(entry.location!!.latitude, entry.location!!.accuracy.toDouble(), entry.label))
    }

    @Test
    fun collectorSettingsReadAsWholeNumbersElseTheDefault() {
        val settings = mapOf("quantisationStepSize" to "12", "additiveNoiseScale" to "abc")
        assertEquals(12, DefaultLocationRequestConfig.readIntOrDefault(settings, "quantisationStepSize", 100))
        assertEquals(1000, DefaultLocationRequestConfig.readIntOrDefault(settings, "additiveNoiseScale", 1000))
        assertEquals(100, DefaultLocationRequestConfig.readIntOrDefault(null, "quantisationStepSize", 100))
    }
}
