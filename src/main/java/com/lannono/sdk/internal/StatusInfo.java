package com.lannono.sdk.internal;

/**
 * What the status change says.
 */
public final class StatusInfo {
    public final String message;

    public StatusInfo(String message) {
        this.message = message;
    }
}
