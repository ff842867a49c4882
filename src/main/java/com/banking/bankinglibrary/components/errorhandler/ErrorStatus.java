package com.banking.bankinglibrary.components.errorhandler;

/**
 * An error to show to the user, and the action its dialog button takes.
 */
public class ErrorStatus {
    public enum Action {
        BACK, DISMISS, RETRY
    }

    private final String title;
    private final String message;
    private final Action action;

    public ErrorStatus(String title, String message, Action action) {
        this.title = title;
        this.message = message;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Action getAction() {
        return action;
    }
}
