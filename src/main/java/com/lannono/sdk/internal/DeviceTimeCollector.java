/*
 * Collects the device's current timezone ID and the injected clock's time into a DeviceTimeData,
 * which call() returns and collect() hands to a callback. Both paths build the same data from
 * fresh reads.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.TimeZone;

/**
 * Callable which is responsible for offering client's device time and timezone to {@link DataOfferer}
 */
public final class DeviceTimeCollector extends DataCollector {

    @NonNull
    private final Clock clock;

    public DeviceTimeCollector(@NonNull Clock clock) {
        this.clock = clock;
    }

    @Override
    public final Object call() throws Exception {
        return new DeviceTimeData(
                TimeZone.getDefault().getID(),
                clock.getTime().longValue()
        );
    }

    @NonNull
    @Override
    public final String getName() {
        return "deviceTime";
    }

    @Override
    public final void collect(@NonNull CollectorCallback offerer) {
        // Delivers the result on the caller's thread before returning; getTime() is unboxed, so a
        // null time throws NullPointerException.
        offerer.onResult(
                new DeviceTimeData(
                        TimeZone.getDefault().getID(),
                        clock.getTime().longValue()
                )
        );
    }
}
