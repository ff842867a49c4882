package com.lannono.sdk.internal;

public final class LogTag {

    private final static String TAG = ResourceHolder.class.getSimpleName();

    public static final String getTag() {
        return TAG;
    }
}
