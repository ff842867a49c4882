package com.lannono.sdk.activation;

/**
 * Whether a username can still be registered, as the gateway reports it in "state".
 */
public enum UsernameAvailability {
    AVAILABLE,
    UNAVAILABLE
}
