package com.banking.bankinglibrary.analytics;

/** App states reported to analytics, by the names they are reported under. */
public enum IfsAppState {
    TRACK_SECURITY_NO_SHA_256("Security No SHA-256");

    private final String eventName;

    IfsAppState(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
