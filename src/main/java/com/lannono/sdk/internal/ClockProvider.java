package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Supplies the default {@link Clock}: the system's wall clock.
 */
public final class ClockProvider implements Clock {

    private final SystemValues systemValues;

    ClockProvider(@NonNull SystemValues systemValues) {
        this.systemValues = systemValues;
    }

    /** Aliases are kept apart per key: the key itself names its alias. */
    @Override
    public String getAlias(String key) {
        return key;
    }

    @Override
    public Long getTime() {
        return systemValues.getCurrentTime();
    }

    public static final class InstanceHolder {

        private static final Clock CLOCK = new ClockProvider(DefaultSystemValues.InstanceHolder.getInstance());

        @NonNull
        public static Clock getClock() {
            return CLOCK;
        }
    }
}
