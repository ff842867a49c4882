/*
 * Supplies device facts as non-null strings; Default reads them from android.os.Build, turning the
 * API level into a decimal string.
 */
package com.lannono.sdk.internal;

import android.os.Build;

import androidx.annotation.NonNull;

public interface DeviceInfo {

    @NonNull
    String getDeviceId();

    @NonNull
    String getOsVersion();

    @NonNull
    String getBuildId();

    @NonNull
    String getManufacturer();

    @NonNull
    String getModel();

    /** The platform's API level. */
    @NonNull
    String getSdkVersion();

    final class Default implements DeviceInfo {

        @NonNull
        @Override
        public final String getDeviceId() {
            // Default never provides a device id; callers always receive an empty string.
            return "";
        }

        @NonNull
        @Override
        public final String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        @NonNull
        @Override
        public final String getBuildId() {
            return Build.VERSION.INCREMENTAL;
        }

        @NonNull
        @Override
        public final String getManufacturer() {
            return Build.MANUFACTURER;
        }

        @NonNull
        @Override
        public final String getModel() {
            return Build.MODEL;
        }

        @NonNull
        @Override
        public final String getSdkVersion() {
            // The integer API level becomes text; for example, SDK_INT 33 gives "33".
            return String.valueOf(Build.VERSION.SDK_INT);
        }
    }
}
