package com.lannono.sdk;

import com.lannono.sdk.common.domain.error.CallsignErrorDetails;

/** Receives the error of an SDK call that failed, with its details. */
public interface ErrorCallbackWithDetails {
    void onError(CallsignErrorDetails details);
}
