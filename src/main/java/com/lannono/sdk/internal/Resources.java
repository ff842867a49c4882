package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Names the code that is running, for the SDK's diagnostic lines.
 */
public final class Resources {

    /**
     * The class of the method that called the method calling this one.
     */
    @NonNull
    public static String callerClassName() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        return trace.length > 2 ? trace[2].getClassName() : "";
    }
}
