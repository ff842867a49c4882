/*
 * Reports available only when both wrapped checks do.
 */
package com.lannono.sdk.internal;

/**
 * Available when both checks are.
 */
public class PairedAvailabilityCheck implements CompositeAvailabilityCheck {
    private final AvailabilityCheck first;
    private final AvailabilityCheck second;

    public PairedAvailabilityCheck(AvailabilityCheck first, AvailabilityCheck second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean isAvailable() {
        // When first is unavailable, second is never asked.
        return first.isAvailable() && second.isAvailable();
    }
}
