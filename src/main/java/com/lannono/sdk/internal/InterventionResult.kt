package com.lannono.sdk.internal

/**
 * Result of an intervention.
 *
 * @property availability The username availability carried by this result
 */
public class InterventionResult(public val availability: UsernameAvailability)
