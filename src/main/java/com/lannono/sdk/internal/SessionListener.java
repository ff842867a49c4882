package com.lannono.sdk.internal;

/**
 * Told when the session id changes; keeps it in the instance's status.
 */
public final class SessionListener {
    private final StatusFetcher statusFetcher;
    private final SdkLogger logger;

    public SessionListener(StatusFetcher statusFetcher, SdkLogger logger) {
        this.statusFetcher = statusFetcher;
        this.logger = logger;
    }

    public void onSession(String sessionId) {
        statusFetcher.status = sessionId;
    }
}
