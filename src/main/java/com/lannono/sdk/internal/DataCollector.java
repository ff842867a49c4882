package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

/**
 * A source of device data the SDK collects; an authenticator names the one its mechanism uses.
 * Its value is returned by {@link #call()}, or handed with the time the reading took to a
 * {@link CollectorCallback}.
 */
public abstract class DataCollector implements Callable<Object> {

    @NonNull
    public abstract String getName();

    public abstract void collect(@NonNull CollectorCallback callback);

    /** Reads the collector: what it reported and the time it took, for the device profile. */
    @NonNull
    public static io.reactivex.functions.Function<DataCollector, CollectorReading> getAuthenticatorId(@NonNull DataCollector source) {
        return collector -> CollectorReading.of(source);
    }
}
