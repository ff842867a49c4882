package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Receives what a {@link DataCollector} read and how many milliseconds the reading took.
 */
public interface CollectorCallback {
    void onResult(Object value);

    void onTiming(@NonNull String name, long millis);
}
