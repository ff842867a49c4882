package com.lannono.sdk.internal;

/**
 * The session reports its bound authenticators in a state that needs the SDK to be initialised
 * again.
 */
public final class AuthenticatorStatusException extends Exception {
}
