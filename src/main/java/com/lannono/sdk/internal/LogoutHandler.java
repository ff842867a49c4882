package com.lannono.sdk.internal;

/**
 * Ends the user session.
 */
public class LogoutHandler {
}
