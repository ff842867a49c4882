package com.huawei.hms.location;

import android.content.Context;

/**
 * Stand-in for Huawei HMS Location Kit's LocationServices entry point.
 */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
