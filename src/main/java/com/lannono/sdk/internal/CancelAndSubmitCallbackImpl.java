package com.lannono.sdk.internal;

import android.os.CancellationSignal;

import androidx.annotation.NonNull;

/** The pending action of a passcode request: cancelled once the passcode's result is in. */
public final class CancelAndSubmitCallbackImpl {
    @NonNull
    public final CancellationSignal cancellable;

    public CancelAndSubmitCallbackImpl(@NonNull CancellationSignal cancellable) {
        this.cancellable = cancellable;
    }
}
