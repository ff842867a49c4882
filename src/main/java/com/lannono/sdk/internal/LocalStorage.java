package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Local storage of a context.
 */
public class LocalStorage {
    private final Context context;

    public LocalStorage(Context context) {
        this.context = context;
    }
}
