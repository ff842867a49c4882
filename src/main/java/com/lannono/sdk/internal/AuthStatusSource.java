package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import vw.l_2;

public interface AuthStatusSource {
    @NonNull l_2<Boolean> observeAuthStatus();
}
