package com.lannono.sdk.internal;

/** Where the host answers a requirement combination handed to it by AuthCallbacks.handleContext. */
public interface ContextCallback {
}
