package com.lannono.sdk.internal

import android.annotation.TargetApi
import android.content.ContentResolver
import android.location.LocationManager
import android.os.Build
import android.provider.Settings

class LocationModeReader(
    private val contentResolver: ContentResolver,
    internal val contextProvider: ContextProvider,
    internal val deviceInfo: BuildInfo,
    internal val locationManager: LocationManager?
) {

    private val presenter = GsonProvider.getInstance()
        .getPresenter()

    companion object {
        @JvmField
        var className: String = LocationModeReader::class.java.name
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    fun getLocationMode(): String {
        // Never throws for a missing setting. The lookup failure yields "Value not available"
        // instead of a mode name.
        return try {
            val locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)

            // Any value outside the four known constants is reported as "LOCATION_MODE_OFF", so an
            // unrecognized mode reads the same as off.
            when (locationMode) {
                Settings.Secure.LOCATION_MODE_OFF -> "LOCATION_MODE_OFF"
                Settings.Secure.LOCATION_MODE_SENSORS_ONLY -> "LOCATION_MODE_SENSORS_ONLY"
                Settings.Secure.LOCATION_MODE_BATTERY_SAVING -> "LOCATION_MODE_BATTERY_SAVING"
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY -> "LOCATION_MODE_HIGH_ACCURACY"
                else -> "LOCATION_MODE_OFF"
            }
        } catch (error: Settings.SettingNotFoundException) {
            error.message
            "Value not available"
        }
    }

}
