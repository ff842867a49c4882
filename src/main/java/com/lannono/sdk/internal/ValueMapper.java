package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Wraps a collected string as the result the collectors report.
 */
public final class ValueMapper {

    private ValueMapper() {
    }

    @NonNull
    public static StringResult map(@NonNull String value) {
        return StringResult.success(value);
    }
}
