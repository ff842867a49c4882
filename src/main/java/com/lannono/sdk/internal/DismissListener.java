package com.lannono.sdk.internal;

/**
 * Told when a screen is dismissed.
 */
public interface DismissListener {
    void onDismiss();
}
