package com.lannono.sdk.internal;

/**
 * Holds the class name of {@link SdkCore}.
 */
public final class SdkConstants {

    /**
     * Read once when the class loads, so it follows any rename or move of SdkCore.
     */
    private static final String className = SdkCore.class.getName();

    public static final String getClassName() {
        return className;
    }
}
