package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Records touches in a context.
 */
public class TouchRecorder {
    private final Context context;

    public TouchRecorder(Context context) {
        this.context = context;
    }
}
