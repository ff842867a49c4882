/*
 * Wraps an Android Context in a small holder whose single field is final.
 */
package com.lannono.sdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

public final class ContextHolder {

    @NonNull
    public final Context context;

    public ContextHolder(@NonNull Context context) {
        this.context = context;
    }
}
