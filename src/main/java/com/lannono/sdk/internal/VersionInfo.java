package com.lannono.sdk.internal;

/**
 * A version with the URL its logs are drained to.
 */
public class VersionInfo {
    private final String version;
    private final String drainUrl;

    public VersionInfo(String version, String drainUrl) {
        this.version = version;
        this.drainUrl = drainUrl;
    }
}
