package com.lannono.sdk.internal;

import android.os.IBinder;

/**
 * The window token of the screen shown.
 */
public interface WindowTokenProvider {
    IBinder getWindowToken();
}
