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

    @Test
    fun theStartedScreenHandsThePlatformsFixToItsListenerAndTellsItOfTheStop() {
        val presenter = TestUiPresenter(null)
        SdkComponentProvider.getInstance().uiPresenter = presenter
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val heard = mutableListOf<Any>()
        val fragment = LocationFragment.createInstance().apply {
            listener = object : LocationListener {
                override fun onLocation(report: LocationReport) { heard += report.locations.single()!!.location!!.latitude }
                override fun onCancelled() { heard += "cancelled" }
            }
        }
        activity.supportFragmentManager.beginTransaction().add(fragment, "location").commitNow()
        assertEquals(1, presenter.loading)

        val deadline = System.currentTimeMillis() + 5000
        while (shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.37; longitude = 4.89; accuracy = 15f; time = System.currentTimeMillis()
        })
        while (heard.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(listOf<Any>(52.37, "cancelled"), heard)
    }
}
