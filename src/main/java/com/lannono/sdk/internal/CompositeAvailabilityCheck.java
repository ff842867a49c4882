package com.lannono.sdk.internal;

/**
 * An availability check made of others.
 */
public interface CompositeAvailabilityCheck extends AvailabilityCheck {
}
