/*
 * Builds short status strings, most of the form "Label - value", about permissions, SDK and app
 * versions, location and Bluetooth LE state, and network connectivity. Every query starts from the
 * Application that PulsateProvider.getDI() supplies, and lookup failures are passed to its
 * caughtException hook rather than thrown. The object also posts and removes an ongoing
 * notification whose key comes from its title and message, so a later hide must repeat the exact
 * text used to show it. getReadableTime turns epoch milliseconds into a date-plus-time string.
 */
package com.obvora.internal.features.debug

import android.Manifest
import android.app.Application
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.features.debug.ui.PulsateTestModeActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object PulsateDebugUtils {

    /**
     * On API 31 (S) and above the result reads true only when both BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT are granted, so one denied permission gives "Nearby Permission - false".
     * Below S these runtime permissions do not exist, so a fixed message is returned and nothing
     * is checked.
     */
    fun isNearbyPermissionGranted(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val application: Application = PulsateProvider.getDI().application()
            "Nearby Permission - " + (
                    ContextCompat.checkSelfPermission(
                        application,
                        Manifest.permission.BLUETOOTH_SCAN
                    ) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(
                                application,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) == PackageManager.PERMISSION_GRANTED
                    )
        } else {
            "Nearby Permission not needed"
        }
    }

    fun isPushPermissionGranted(): String {
        // Reflects whether the user allows notifications for the app as a whole, not any single
        // channel.
        return "Push Permission - " + NotificationManagerCompat.from(PulsateProvider.getDI().application())
            .areNotificationsEnabled()
    }

    fun getSdkVersion(): String {
        return "Pulsate SDK Version - 4.1.20"
    }

    fun getMinSDK(): String {
        return "Min SDK - " + PulsateProvider.getDI().application().applicationInfo.minSdkVersion
    }

    fun getTargetSDK(): String {
        return "Target SDK - " + PulsateProvider.getDI().application().applicationInfo.targetSdkVersion
    }

    /**
     * Reads versionName from the app's own PackageInfo; if the package lookup fails, the exception
     * is reported through caughtException and "0.0" is shown instead.
     */
    fun getAppVersion(): String {
        val context: Context = PulsateProvider.getDI().application()

        val version: String = try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
            "0.0"
        }

        return "App Version - $version"
    }

    /**
     * Unlike the other getters, this returns the bare name without a label prefix.
     */
    fun getApplicationNameSimple(): String {
        val context: Context = PulsateProvider.getDI().application()
        val applicationInfo: ApplicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // A labelRes of 0 means the manifest has no string resource for the label, so the literal
        // nonLocalizedLabel is used; otherwise the localized string is resolved.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId
        )
    }

    /**
     * Each provider is queried in its own try block, so a failure on GPS still lets the network
     * provider be checked, and a failed query leaves that flag false, giving for example "Location
     * State - GPS: true Network: false".
     */
    fun getLocationState(): String {
        var gpsEnabled = false
        var networkEnabled = false

        val locationManager =
            PulsateProvider.getDI().application().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(ex)
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(ex)
        }

        return "Location State - GPS: $gpsEnabled Network: $networkEnabled"
    }

    /**
     * Reports "unknown" when the device lacks the Bluetooth LE feature; otherwise "on" or "off"
     * follows whether the default adapter is enabled.
     */
    fun getBleState(): String {
        return "BLE State - " + if (PulsateProvider.getDI().application().packageManager.hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE
            )
                ) {
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                        "off"
                    } else {
                        "on"
                    }
                } else {
                    "unknown"
                }
    }

    /**
     * Checks only ACCESS_BACKGROUND_LOCATION; foreground access is reported separately by
     * isLocationPermissionGranted.
     */
    fun isBackgroundLocationPermissionGranted(): String {
        val locationPermission = ContextCompat.checkSelfPermission(
            PulsateProvider.getDI().application(),
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )

        return "Background Location Permission - " +
                (locationPermission == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Checks only ACCESS_FINE_LOCATION, so an app holding just coarse location reports false here.
     */
    fun isLocationPermissionGranted(): String {
        val locationPermission = ContextCompat.checkSelfPermission(
            PulsateProvider.getDI().application(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        return "Location Permission - " +
                (locationPermission == PackageManager.PERMISSION_GRANTED)
    }

    @JvmStatic
    val internetConnection: Boolean
        get() {
            // Uses the monitor's current state value. The when is exhaustive over ENABLED,
            // DISABLED and NONE, with only ENABLED counting as connected.
            val connectionState = PulsateProvider.getDI().networkConnectionMonitor().networkState.value

            return when (connectionState) {
                is PulsateNetworkState.ENABLED -> {
                    true
                }

                is PulsateNetworkState.DISABLED, is PulsateNetworkState.NONE -> {
                    false
                }
            }
        }

    /**
     * The notification is ongoing and not auto-cancelled at minimum priority, so it stays until
     * hideNotification removes it. Tapping it fires the PendingIntent from
     * PulsateTestModeActivity, and the channel id is read from resources.
     */
    fun showNotification(title: String, message: String) {

        val context: Context = PulsateProvider.getDI().application()

        val smallIcon = R.drawable.ic_notification
        val largeIcon: Bitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.ic_notification_large
        )

        val pendingIntent: PendingIntent = PulsateTestModeActivity.createPendingIntent()

        val channelId = context
            .getString(R.string.pulsate_notification_channel_id)

        val mNotificationBuilder = NotificationCompat.Builder(context, channelId)
            .setContentIntent(pendingIntent)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(false)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        val notificationManager = NotificationManagerCompat.from(context)
        // Tag "PULSATE" plus the hash of title concatenated with message forms the key, so posting
        // the same pair again replaces the earlier notification instead of adding one.
        notificationManager.notify(
            "PULSATE",
            (title + message).hashCode(),
            mNotificationBuilder.build()
        )
    }

    /**
     * Cancels by recomputing the same "PULSATE" tag and (title + message) hash, so it only removes
     * a notification shown with exactly these strings.
     */
    fun hideNotification(title: String, message: String) {

        val notificationManager = NotificationManagerCompat.from(PulsateProvider.getDI().application())
        notificationManager.cancel(
            "PULSATE",
            (title + message).hashCode()
        )
    }

    /**
     * The date part uses the fixed pattern dd.MM.yyyy in the default locale. The time part uses
     * the locale's default time style, and a single space joins the two.
     */
    @JvmStatic
    fun getReadableTime(millis: Long?): String {

        val formatter: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val dateStr: String = formatter.format(millis)
        val timeStr: String = DateFormat.getTimeInstance().format(Date(millis!!))

        return dateStr + " " + timeStr
    }
}
