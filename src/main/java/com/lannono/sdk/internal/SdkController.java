package com.lannono.sdk.internal;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Receives the SDK's coded log entries (state changes, steps of a flow) and writes them to the log.
 */
public class SdkController {
    private static final String TAG = "SdkController";

    public void log(@NonNull LogEntry entry) {
        Log.i(TAG, entry.getCode() + ": " + entry.getMessage());
    }
}
