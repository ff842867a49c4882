package com.lannono.sdk.internal;

/**
 * Holds the uptime at which a measured step started; callers subtract it from the current uptime.
 */
public final class Stopwatch {
    public long startTime;
}
