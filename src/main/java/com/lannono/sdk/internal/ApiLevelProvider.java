package com.lannono.sdk.internal;

/**
 * The Android API level the SDK runs on.
 */
public class ApiLevelProvider {
    private final int sdkInt;

    public ApiLevelProvider(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public int getSdkInt() {
        return sdkInt;
    }
}
