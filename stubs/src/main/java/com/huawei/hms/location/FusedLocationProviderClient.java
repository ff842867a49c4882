package com.huawei.hms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Huawei HMS Location Kit's fused location client. There is no HMS Core here: the
 * fixes come from the platform's LocationManager (GPS and network providers, whichever are
 * enabled), each delivered to the callback as a one-fix LocationResult on the given looper.
 * Without an enabled provider or without the location permission the request fails, as HMS does.
 */
public class FusedLocationProviderClient {
    /** HMS status code for "location service not available". */
    public static final int LOCATION_SERVICE_NOT_AVAILABLE = 10101;
    /** HMS status code for "permission denied". */
    public static final int PERMISSION_DENIED = 10803;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Task.failed(new ApiException(PERMISSION_DENIED, "no location permission"));
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        boolean registered = false;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, listener, looper);
                    registered = true;
                }
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(listener);
            return Task.failed(new ApiException(PERMISSION_DENIED, e.getMessage()));
        }
        if (!registered) {
            return Task.failed(new ApiException(LOCATION_SERVICE_NOT_AVAILABLE, "no location provider enabled"));
        }
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        return Task.succeeded(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Task.succeeded(null);
    }
}
