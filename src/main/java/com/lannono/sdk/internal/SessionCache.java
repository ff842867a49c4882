package com.lannono.sdk.internal;

/**
 * Whether an authenticated session is cached.
 */
public class SessionCache {
    private volatile String sessionId;

    public void put(String sessionId) {
        this.sessionId = sessionId;
    }

    /** True when a session is cached. */
    public boolean getAuthenticatorId() {
        return sessionId != null;
    }

    public void clear() {
        sessionId = null;
    }
}
