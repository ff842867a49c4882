package com.lannono.sdk.internal;

/**
 * Tells a read identifier that can't be reported (none, or empty) from one that can.
 */
public final class ValueValidator {

    public static boolean isInvalid(String value) {
        return value == null || value.isEmpty();
    }
}
