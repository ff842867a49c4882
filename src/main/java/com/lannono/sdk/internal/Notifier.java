package com.lannono.sdk.internal;

public interface Notifier {
    /**
     * Receives the notifier's events; every callback has a default, so listeners override only
     * what they need.
     */
    interface Listener {
    }
}
