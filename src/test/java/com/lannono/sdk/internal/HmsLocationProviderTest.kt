package com.lannono.sdk.internal

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.huawei.hms.common.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HmsLocationProviderTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val config = DefaultLocationRequestConfig(5000L, LocationOptions(100, 1000), 20)

    private fun fix(accuracy: Float) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 52.37; longitude = 4.89; this.accuracy = accuracy; time = System.currentTimeMillis()
    }

    @Test
    fun huaweiFusedLocationFetchedUntilAccurateOrTimedOut() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val report = LocationReport()
        val fetch = GlobalScope.async(Dispatchers.IO) {
            HmsLocationProvider(context, config, Dispatchers.IO).getLocation(report, "transaction")
        }
        while (shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()) Thread.sleep(10)
        shadowOf(manager).simulateLocation(fix(50f))
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(manager).simulateLocation(fix(80f))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
        runBlocking { fetch.await() }

        // Neither fix met 20 m, so the timeout delivered the better one, and updates were removed.
        val entry = report.locations.single()!!
        assertEquals(50f to "transaction", entry.location!!.accuracy to entry.label)
        assertEquals("TRACKING", entry.policy)
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty())
    }

    @Test
    fun fetchFailsWithoutTheLocationPermissionOrAnEnabledProvider() {
        fun failure() = try {
            runBlocking { HmsLocationProvider(context, config, Dispatchers.IO).getLocation(LocationReport(), "login") }
            fail()
        } catch (e: ApiException) {
            e.statusCode
        }
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        assertEquals(10803, failure())
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        assertEquals(10101, failure())
    }
}
