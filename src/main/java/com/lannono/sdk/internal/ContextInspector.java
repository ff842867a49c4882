/*
 * Keeps the host context given at construction and does nothing else with it.
 */
package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Inspects the host context.
 */
public class ContextInspector {
    private final Context context;

    public ContextInspector(Context context) {
        this.context = context;
    }
}
