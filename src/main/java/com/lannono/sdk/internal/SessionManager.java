package com.lannono.sdk.internal;

import io.reactivex.Single;

/**
 * The session id of an SDK instance.
 */
public final class SessionManager {
    private final SessionListener listener;
    private volatile String sessionId;

    public SessionManager(SessionListener listener) {
        this.listener = listener;
    }

    public Single<String> getSessionId() {
        return sessionId == null ? Single.error(new IllegalStateException("No session")) : Single.just(sessionId);
    }

    /** The session as a diagnostic export shows it. */
    public String getSummary() {
        return "session: " + (sessionId == null ? "none" : sessionId);
    }

    public void setLocation(String sessionId) {
        this.sessionId = sessionId;
        listener.onSession(sessionId);
    }
}
