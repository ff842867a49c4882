/*
 * Ties a context to a date provider and a time provider. The three are fixed at construction, and
 * the class has no method that uses them.
 */
package com.lannono.sdk.internal;

import android.content.Context;

/**
 * The clock service of a context.
 */
public class ClockService {
    private final Context context;
    private final DateProvider dateProvider;
    private final TimeProvider timeProvider;

    public ClockService(Context context, DateProvider dateProvider, TimeProvider timeProvider) {
        this.context = context;
        this.dateProvider = dateProvider;
        this.timeProvider = timeProvider;
    }
}
