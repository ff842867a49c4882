/*
 * Reads device and app facts through the application context supplied by PulsateProvider. These
 * include identifiers, the app version and label, the app standby bucket, and notification and
 * location permission states. Every function is a stateless companion member that fetches the
 * application from the DI provider on each call, so nothing is cached. Two lookups fall back to
 * fixed strings instead of failing: a missing package yields a default version, and a missing
 * usage stats service yields an unknown bucket label.
 */
package com.obvora.internal.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.obvora.internal.PulsateProvider

internal class PulsateDeviceUtils {

    companion object {

        const val TAG = "PulsateDeviceUtils"

        /**
         * Reads Settings.Secure.ANDROID_ID through the application's content resolver.
         */
        fun getAndroidID(): String {
            val androidID: String = Settings.Secure.getString(
                    PulsateProvider.getDI().application().contentResolver,
                    Settings.Secure.ANDROID_ID)
            return androidID
        }

        /**
         * Reads the static Build.SERIAL field, so no context is needed.
         */
        fun getSerial(): String {
            val serial: String = Build.SERIAL
            return serial
        }

        /**
         * If the package manager cannot find this package, the exception is reported and the
         * version is given as "0.0".
         */
        fun getAppVersion(): String {
            val context: Context = PulsateProvider.getDI().application()
            var versionName: String
            try {
                versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                versionName = "0.0"
            }
            return versionName
        }

        /**
         * A labelRes of 0 means the label has no string resource, so the raw nonLocalizedLabel is
         * used. Otherwise the resource string is read for the current configuration.
         */
        fun getAppName(): String {
            val context: Context = PulsateProvider.getDI().application()
            val applicationInfo: ApplicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            val name: String
            name = if (stringId == 0) {
                applicationInfo.nonLocalizedLabel.toString()
            } else {
                context.getString(stringId)
            }
            return name
        }

        /**
         * Maps the app's standby bucket to its constant's name as a string. If the
         * UsageStatsManager lookup returns null, the result is the same unknown label as an
         * unrecognized bucket value. The value 45 is matched as a literal and reported as
         * restricted.
         */
        @SuppressLint("WrongConstant")
        fun getBatteryBucket(): String =
                ContextCompat.getSystemService(
                        PulsateProvider.getDI().application(),
                        UsageStatsManager::class.java
                )?.let {
                    when (it.appStandbyBucket) {
                        UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "STANDBY_BUCKET_ACTIVE"
                        UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "STANDBY_BUCKET_WORKING_SET"
                        UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "STANDBY_BUCKET_FREQUENT"
                        UsageStatsManager.STANDBY_BUCKET_RARE -> "STANDBY_BUCKET_RARE"
                        45 -> "STANDBY_BUCKET_RESTRICTED"
                        else -> "UNKNOWN BATTERY BUCKET"
                    }
                } ?: "UNKNOWN BATTERY BUCKET"

        /**
         * PUSH NOTIFICATION RELATED
         */

        fun isPushPermissionGranted(): Boolean {
            // Returns NotificationManagerCompat's areNotificationsEnabled result for the
            // application rather than checking a specific permission name.
            return NotificationManagerCompat.from(PulsateProvider.getDI().application()).areNotificationsEnabled()
        }

        /**
         * LOCATION RELATED
         */

        fun isLocationPermissionGranted(): Boolean {
            // Only fine location is checked, so a coarse-only grant returns false.
            return ContextCompat.checkSelfPermission(
                    PulsateProvider.getDI().application(),
                    Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Checked separately from the fine location check, so a caller that needs both must call
         * both functions.
         */
        fun isBackgroundLocationPermissionGranted(): Boolean {
            return ContextCompat.checkSelfPermission(
                    PulsateProvider.getDI().application(),
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
}
