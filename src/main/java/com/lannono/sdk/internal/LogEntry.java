package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * One coded SDK log line: an event code (1xxx steps, 7xxx failures) and its text.
 */
public final class LogEntry {
    private final int code;
    @NonNull
    private final String message;

    public LogEntry(int code, @NonNull String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
