package com.huawei.hms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Huawei HMS Location Kit's LocationResult: the fixes delivered in one update.
 */
public class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(locations);
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    public List<Location> getLocations() {
        return locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
