/*
 * Null-tolerant string checks: null counts as empty and as blank.
 */
package com.lannono.sdk.internal;

public class StringChecks {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    /** Empty, or only white space. */
    public static boolean isBlank(String value) {
        // trim removes only characters up to U+0020, so a string made only of other Unicode spaces
        // is not blank.
        return value == null || value.trim().isEmpty();
    }
}
