package com.lannono.sdk.internal;

/** Base of the callbacks an authentication flow reports to (AuthCallbacks). */
public interface BaseCallbacks {
}
