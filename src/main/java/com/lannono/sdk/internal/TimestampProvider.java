package com.lannono.sdk.internal;

/**
 * Source of the wall-clock time stamped on collected data.
 */
public interface TimestampProvider {
    long getTimestamp();
}
