package com.lannono.sdk.internal;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Reports the SDK's internal errors to the log.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    /** Storage failures and interrupted lookups carry these codes. */
    static final int STORAGE_FAILURE = 7016;
    static final int INTERRUPTED = 7017;

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    @NonNull
    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(@NonNull ErrorCode error) {
        Log.w(TAG, error.toString());
    }

    public void reportStorageFailure() {
        report(new ErrorCode(STORAGE_FAILURE, "Storage failure"));
    }

    public void reportInterrupted() {
        report(new ErrorCode(INTERRUPTED, "Interrupted"));
    }
}
