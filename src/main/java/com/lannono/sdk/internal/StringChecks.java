package com.lannono.sdk.internal;

public class StringChecks {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}
