package com.lannono.sdk.internal;

/**
 * Evaluates interventions on the username availability.
 */
public class InterventionEvaluator {
    private final UsernameAvailability availability;

    public InterventionEvaluator(UsernameAvailability availability) {
        this.availability = availability;
    }
}
