package com.lannono.sdk.internal;

import android.os.Build;

/**
 * The platform level the device runs, read once.
 */
public final class BuildInfo {
    public final int sdkInt = Build.VERSION.SDK_INT;
}
