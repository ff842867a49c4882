package com.lannono.sdk.internal;

/**
 * Takes errors that should never happen and reports them to the SDK's logger.
 */
public final class ErrorResolver {
    private static final ErrorResolver INSTANCE = new ErrorResolver();

    public static ErrorResolver getInstance() {
        return INSTANCE;
    }

    public void onUnexpectedError() {
        SdkLogger.getInstance().log("ErrorResolver", "unexpected error");
    }
}
