/*
 * Pairs a context with the DrawableLoader used to load drawables for it; both are fixed at
 * construction.
 */
package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Provides drawables for a context.
 */
public class DrawableProvider {
    private final Context context;
    private final DrawableLoader loader;

    public DrawableProvider(Context context, DrawableLoader loader) {
        this.context = context;
        this.loader = loader;
    }
}
