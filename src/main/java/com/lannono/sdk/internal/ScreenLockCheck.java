package com.lannono.sdk.internal;

/**
 * A device check that is either enabled or not.
 */
public interface ScreenLockCheck {
    boolean getLocation();
}
