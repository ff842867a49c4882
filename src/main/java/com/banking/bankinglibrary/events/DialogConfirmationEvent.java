package com.banking.bankinglibrary.events;

/**
 * Posted when the user confirms a dialog; the id tells the subscriber which dialog it was.
 */
public class DialogConfirmationEvent {
    private final int eventId;

    public DialogConfirmationEvent(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
