package com.lannono.sdk.internal;

/**
 * Whether results are pending.
 */
public class ResultsFlag {
    public volatile boolean set;
}
