package com.lannono.sdk.internal;

/**
 * A message exchanged on a session channel.
 */
public final class SessionMessage {
    public final String body;

    public SessionMessage(String body) {
        this.body = body;
    }
}
