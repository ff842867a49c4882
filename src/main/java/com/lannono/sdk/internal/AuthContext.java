package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import java.util.function.Supplier;

/**
 * The device flag a boolean collector reports.
 */
public final class AuthContext {

    @NonNull
    public final Supplier<Boolean> flag;

    public AuthContext(@NonNull Supplier<Boolean> flag) {
        this.flag = flag;
    }
}
