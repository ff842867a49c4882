package com.lannono.sdk.internal;

/**
 * The status of an SDK instance, by its app id.
 */
public final class StatusFetcher {
    public final int appId;
    public volatile String status;

    public StatusFetcher(int appId) {
        this.appId = appId;
    }
}
