package com.lannono.sdk;

/** Receives the result of an SDK call that succeeded. */
public interface OnSuccessCallback<T> {
    void onSuccess(T result);
}
