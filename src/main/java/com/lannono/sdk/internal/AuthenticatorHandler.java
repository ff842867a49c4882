package com.lannono.sdk.internal;

/**
 * Whatever handles the requirement an authentication screen is shown for; the UI presenter keeps
 * the active one, and each screen checks it for the type it works with.
 */
public interface AuthenticatorHandler {
    /** Drops what the handler keeps of the requirement it answered; most keep nothing. */
    default void dispatchDisplayHint() {
    }
}
