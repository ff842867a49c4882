package com.lannono.sdk.internal;

/**
 * The app state the gateway repositories share: the outcome of the last call.
 */
public class AppStateStore {
    public volatile Object lastOutcome;
}
