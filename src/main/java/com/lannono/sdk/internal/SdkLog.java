package com.lannono.sdk.internal;

/**
 * The tag the SDK's diagnostic lines carry.
 */
public final class SdkLog {
    public static final String TAG = "Sdk";

    /** The SDK's logger, for the lines whose text is hidden. */
    public static SdkLogger logger() {
        return SdkLogger.getInstance();
    }
}
