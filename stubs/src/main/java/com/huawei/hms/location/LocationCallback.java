package com.huawei.hms.location;

/**
 * Stand-in for Huawei HMS Location Kit's LocationCallback: receives the updates a
 * {@link FusedLocationProviderClient} request produces.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
