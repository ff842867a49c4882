/*
 * Loads a drawable by resource id for a given context; the default loader hands the work to
 * ContextCompat.
 */
package com.lannono.sdk.internal;

import android.content.Context;

/**
 * Loads drawables.
 */
public interface DrawableLoader {
    /**
     * Builds a new lambda on each call that wraps ContextCompat.getDrawable.
     */
    static DrawableLoader getDefault() {
        return (context, id) -> androidx.core.content.ContextCompat.getDrawable(context, id);
    }

    android.graphics.drawable.Drawable load(android.content.Context context, int id);
}
