package com.huawei.hms.api;

import android.content.Context;

/**
 * Stand-in for Huawei HMS Core's availability check (HMS base). There is no HMS Core here: the
 * HMS Location Kit stand-in beside it reads the platform's LocationManager, so its services are
 * available wherever the platform has a location service.
 */
public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
