package com.banking.bankinglibrary.analytics;

/**
 * The app's analytics events, by the names they are reported under.
 */
public enum IfsAppEvent {
    LOGIN("Login"),
    LOGOUT_FROM_ACTIONBAR("Logout From Actionbar"),
    CALL("Call");

    private final String eventName;

    IfsAppEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
