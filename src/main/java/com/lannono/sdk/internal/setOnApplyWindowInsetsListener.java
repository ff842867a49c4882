package com.lannono.sdk.internal;

/**
 * The app state the gateway repositories share: the outcome of the last call.
 */
public class setOnApplyWindowInsetsListener {
    public volatile Object lastOutcome;
}
