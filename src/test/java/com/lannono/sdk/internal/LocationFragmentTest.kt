package com.lannono.sdk.internal

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationFragmentTest {

    private val presenter = TestUiPresenter(null).also { SdkComponentProvider.getInstance().uiPresenter = it }
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val heard = mutableListOf<Any>()
    private val fragment = LocationFragment.createInstance().apply {
        listener = object : LocationListener {
            override fun onLocation(report: LocationReport) { heard += report.locations.single()!!.location!!.latitude }
            override fun onCancelled() { heard += "cancelled" }
        }
    }
    private val deadline = System.currentTimeMillis() + 5000

    private fun idleWhile(waiting: () -> Boolean) {
        while (waiting() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun theStartedScreenHandsThePlatformsFixToItsListenerAndTellsItOfTheStop() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        activity.supportFragmentManager.beginTransaction().add(fragment, "location").commitNow()
        assertEquals(1, presenter.loading)

        idleWhile { shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty() }
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.37; longitude = 4.89; accuracy = 15f; time = System.currentTimeMillis()
        })
        idleWhile { heard.isEmpty() }
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(listOf<Any>(52.37, "cancelled"), heard)
    }

    @Test
    fun aLocationErrorTellsTheListenerTheStepIsCancelled() {
        // Without the location permission the location services answer with an error.
        activity.supportFragmentManager.beginTransaction().add(fragment, "location").commitNow()
        idleWhile { heard.isEmpty() }
        assertEquals(listOf<Any>("cancelled"), heard)
    }
}
