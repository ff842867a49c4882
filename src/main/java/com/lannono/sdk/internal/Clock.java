package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Provides a {@link Long}-wrapped time value.
 */
public interface Clock {

    /**
     * Retrieves the default {@link Clock}.
     *
     * @return The default clock
     */
    @NonNull
    static Clock getDefault()
    {
        return ClockProvider.InstanceHolder.getClock();
    }

    String getAlias(String key);

    /**
     * Returns the time value.
     *
     * @return Time value wrapped in a {@link Long}
     */
    Long getTime();
}
