package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Looks for an SDN provider on the device.
 */
public interface SdnProviderCheck {
    /**
     * Checks if an SDN provider is available on the device.
     *
     * @param context context used for the check.
     * @return true if an SDN provider is detected, false otherwise.
     */
    boolean checkSdnAvailable(Context context);
}
