package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import vw.l_2;

public interface AvailabilityChecker {
    @NonNull
    l_2<Boolean> getAuthenticatorId();
}
