package com.lannono.sdk.internal;

/**
 * The location accuracy asked for, in metres.
 */
public final class AccuracySettings {
    public int metres;
}
