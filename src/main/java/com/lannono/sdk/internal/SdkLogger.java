package com.lannono.sdk.internal;

import android.util.Log;

/**
 * The SDK's diagnostic log. Lines go to the platform log under one tag, with their number first.
 */
public class SdkLogger extends addGenericChallengeData implements EventLogger {

    private static final String TAG = "SdkLogger";
    private static int dropped;
    private static final SdkLogger INSTANCE = new SdkLogger();

    public static SdkLogger getInstance() {
        return INSTANCE;
    }

    public SdkLogger getLogger() {
        return this;
    }

    /** Notes that an event reached the SDK that nothing was there to handle. */
    public static synchronized void log() {
        dropped++;
        Log.d(TAG, "unhandled event #" + dropped);
    }

    /** Notes that a debug line was produced; its text is not kept. */
    public static synchronized void logDebug() {
        Log.d(TAG, "debug");
    }

    public void getAuthenticatorId(LogMessage message) {
        Log.d(TAG, message.getCode() + ": " + message.getMessage());
    }

    @Override
    public void log(LogMessage event) {
        getAuthenticatorId(event);
    }

    /** Writes one line under the caller's tag. */
    public void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }
}
