package com.lannono.sdk.internal;

/**
 * The sessions the SDK has opened, by id.
 */
public class SessionRegistry {
    private final java.util.Map<String, Long> sessions = new java.util.concurrent.ConcurrentHashMap<>();
}
