/*
 * Pairs a GatewayException with a string and the wait request type it belongs to, in public
 * non-final fields set by the constructor.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.domain.usecase.wait.AltMethodWaitHandler;

public final class WaitRequestError {
    @NonNull
    public AltMethodWaitHandler.WaitRequestType cancel;
    @NonNull
    public String getLocation;
    @NonNull
    public GatewayException profile;

    public WaitRequestError(@NonNull GatewayException profile, @NonNull String str, @NonNull AltMethodWaitHandler.WaitRequestType waitRequestType) {
        this.profile = profile;
        this.getLocation = str;
        this.cancel = waitRequestType;
    }
}
