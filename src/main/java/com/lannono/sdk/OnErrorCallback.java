package com.lannono.sdk;

/** Receives the error of an SDK call that failed, with the developer message. */
public interface OnErrorCallback {
    void onError(CallsignError error, String message);
}
