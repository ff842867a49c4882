/*
 * Mutable holder for a single long timestamp, 0 until assigned.
 */
package com.lannono.sdk.internal;

public final class TimestampHolder {

    public long timestamp;
}
