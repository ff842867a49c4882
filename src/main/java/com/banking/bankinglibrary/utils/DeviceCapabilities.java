/*
 * Answers two questions about the device from the application context. It reports whether the
 * smallest screen width is at least 600dp, which counts as a tablet here, and whether the device
 * has telephony for calls.
 */
package com.banking.bankinglibrary.utils;

import android.content.pm.PackageManager;

public class DeviceCapabilities {

    public static boolean isTabletDevice() {
        return Utils.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isCallAvailable() {
        return Utils.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
